/*
 * Exercises CollageStore against the application's collage content provider. The save helper
 * inserts rows the way the editor does, and each test then reads them back through the store's Rx
 * streams using blocking calls. A fixture of two photo scraps and one text scrap, each photo with
 * its own thumbnail file, checks that scrap order, geometry and ids survive saving, parcelling and
 * duplication. The listing is ordered by modified_time, not by insertion order, and each listed
 * size comes from the thumbnail file. Two tests cover the side channels: a RefreshingView told
 * when loading starts and stops, and a registered observer that stamps a new last-modified time
 * when a row is saved.
 */
package com.garviria.android.piccollage.store;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.CollageContentProvider;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.view.RefreshingView;
import com.piccollage.editor.model.PictureFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;

/**
 * Saving a collage into the store's provider, loading it back, listing, deleting and duplicating.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageStoreTest {
    private ContentResolver resolver;
    private CollageStore store;

    @Before
    public void setUp() {
        // A fresh resolver of the Robolectric application for each test.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A store per test: getInstance keeps the resolver of the first test.
        store = new CollageStore(resolver);
    }

    /**
     * Writes a blank bitmap of the given size to a new PNG through PictureFiles; the listing reads
     * its width and height back from this file, so the sizes tell rows apart.
     */
    private static File thumbnail(int width, int height) throws Exception {
        File file = PictureFiles.createFile("png");
        PictureFiles.save(file, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        return file;
    }

    /**
     * The photos sit at centres (100, 300) and (300, 300), with thumbnails 40 and 41 px wide so
     * the two files differ. The text scrap is third with z 2, which assertSameScraps relies on.
     */
    private static Collage collageWithTwoPhotosAndText() throws Exception {
        Collage collage = Collage.create(600, 900);
        for (int i = 0; i < 2; i++) {
            ImageScrapModel photo = ImageScrapModel.newEmptyInstance();
            photo.getImage().setSourceUrl("file:///photos/" + i + ".jpg");
            photo.getImage().setThumbnailFile(thumbnail(40 + i, 30));
            photo.getFrame().setBaseWidth(200);
            photo.getFrame().setBaseHeight(150);
            photo.getFrame().setCenter(100 + 200 * i, 300);
            photo.getTransform().setScale(0.5f);
            photo.getTransform().setAngle(0.25f);
            photo.setZ(i);
            collage.addScrap(photo);
        }
        TextScrapModel text = TextScrapModel.create(0xFFFF0000, 0, 0xFF000000, true, "Hello", "Roboto", 200, 80);
        text.getFrame().setCenter(300, 700);
        text.setZ(2);
        collage.addScrap(text);
        return collage;
    }

    /**
     * Saves as the editor does: the collage's row values, with its thumbnail and time.
     */
    private long save(Collage collage, File thumbnail, long modifiedTime) {
        ContentValues values = Collage.toContentValues(collage);
        values.put("thumb_path", thumbnail.getPath());
        values.put("modified_time", modifiedTime);
        // The provider returns the new row's uri, and parseId turns its last segment into the id.
        return ContentUris.parseId(resolver.insert(CollageContentProvider.getContentUri(), values));
    }

    private List<Long> listedIds() {
        List<Long> ids = new ArrayList<>();
        // blockingFirst waits for the first list the store emits and ignores any later ones.
        for (CollageStore.CollagePart part : store.observeParts().blockingFirst()) {
            ids.add(part.collageId);
        }
        return ids;
    }

    /**
     * Scraps are compared by index, so the store must keep their order. A delta of 0 demands exact
     * float equality after the round trip.
     */
    private static void assertSameScraps(Collage expected, Collage actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        assertEquals(expected.getScraps().size(), actual.getScraps().size());
        for (int i = 0; i < expected.getScraps().size(); i++) {
            BaseScrapModel e = expected.getScraps().get(i);
            BaseScrapModel a = actual.getScraps().get(i);
            assertEquals(e.getClass(), a.getClass());
            assertEquals(e.getId(), a.getId());
            assertEquals(e.getZ(), a.getZ());
            assertEquals(e.getFrame().getCenterX(), a.getFrame().getCenterX(), 0);
            assertEquals(e.getFrame().getCenterY(), a.getFrame().getCenterY(), 0);
            assertEquals(e.getWidth(), a.getWidth(), 0);
            assertEquals(e.getHeight(), a.getHeight(), 0);
            assertEquals(e.getTransform().getScale(), a.getTransform().getScale(), 0);
            assertEquals(e.getTransform().getAngle(), a.getTransform().getAngle(), 0);
        }
        // Only meaningful for collageWithTwoPhotosAndText collages, whose third scrap is the text.
        assertEquals("Hello", ((TextScrapModel) actual.getScraps().get(2)).getText().getText());
    }

    @Test
    public void savedCollageLoadsBackEqual() throws Exception {
        Collage collage = collageWithTwoPhotosAndText();
        long id = save(collage, thumbnail(60, 90), 500);

        Collage loaded = store.loadCollage(id).blockingFirst();

        // A new collage has id -1, so a match here shows the store sets the id from the row.
        assertEquals(id, loaded.getId());
        assertSameScraps(collage, loaded);
        ImageScrapModel photo = (ImageScrapModel) loaded.getScraps().get(1);
        assertEquals("file:///photos/1.jpg", photo.getImage().getSourceUrl());
        // The thumbnail file path survives saving and loading unchanged.
        assertEquals(((ImageScrapModel) collage.getScraps().get(1)).getImage().getThumbnailFile(),
                photo.getImage().getThumbnailFile());
    }

    @Test
    public void theIdTravelsInTheDocumentAndTheParcel() throws Exception {
        Collage collage = collageWithTwoPhotosAndText();
        assertEquals(-1, collage.getId());
        collage.setId(7);
        // The id stays 7 after the collage is reset from its own document only if getContent
        // writes the id into that document.
        collage.setContent(collage.getContent());
        assertEquals(7, collage.getId());
        assertEquals(7, Collage.fromJson(collage.getContent()).getId());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(collage, 0);
        // Rewinds to the start so that readParcelable reads what writeParcelable just wrote.
        parcel.setDataPosition(0);
        Collage unparceled = parcel.readParcelable(Collage.class.getClassLoader());
        parcel.recycle();
        assertEquals(7, unparceled.getId());
        assertSameScraps(collage, unparceled);
    }

    @Test
    public void thumbnailsAreListedNewestFirstWithTheirSize() throws Exception {
        File thumb3 = thumbnail(60, 90);
        // Saved with times 300, 500 and 400, so insertion order and time order differ.
        long id3 = save(Collage.create(600, 900), thumb3, 300);
        long id5 = save(Collage.create(600, 900), thumbnail(70, 80), 500);
        long id4 = save(Collage.create(600, 900), thumbnail(50, 50), 400);

        List<CollageStore.CollagePart> parts = store.observeParts().blockingFirst();

        assertEquals(Arrays.asList(id5, id4, id3), listedIds());
        // The oldest row, id3 at time 300, comes last, and its 60 by 90 size is read from thumb3.
        CollageStore.CollagePart last = parts.get(2);
        assertEquals(300, last.modifiedTime);
        assertEquals(60, last.width);
        assertEquals(90, last.height);
        assertEquals(Uri.fromFile(thumb3), last.thumbnailUri);
        assertEquals(70, parts.get(0).width);
    }

    @Test
    public void deleteRemovesTheCollages() throws Exception {
        long a = save(Collage.create(600, 900), thumbnail(60, 90), 100);
        long b = save(Collage.create(600, 900), thumbnail(60, 90), 200);
        long c = save(Collage.create(600, 900), thumbnail(60, 90), 300);

        // deleteCollages emits the ids it removed, here a and c, which leaves only b.
        assertEquals(Arrays.asList(a, c), store.deleteCollages(Arrays.asList(a, c)).blockingFirst());

        assertEquals(Collections.singletonList(b), listedIds());
        // Loading a deleted id completes with no collage rather than an error, since blockingGet
        // would rethrow an error.
        assertTrue(store.loadCollage(a).toList().blockingGet().isEmpty());
    }

    @Test
    public void duplicateMakesASecondRowWithCopiedThumbnails() throws Exception {
        Collage collage = collageWithTwoPhotosAndText();
        long id = save(collage, thumbnail(60, 90), 500);

        long copyId = store.duplicateCollage(id).blockingFirst();

        assertNotEquals(id, copyId);
        assertEquals(2, listedIds().size());
        Collage copy = store.loadCollage(copyId).blockingFirst();
        assertSameScraps(collage, copy);
        // The row's document names the new row.
        Cursor cursor = resolver.query(ContentUris.withAppendedId(CollageContentProvider.getContentUri(), copyId),
                new String[]{"content"}, null, null, null);
        // moveToFirst positions the cursor on the single row that the id uri selects, before
        // getString reads it.
        cursor.moveToFirst();
        assertEquals(copyId, Collage.fromJson(cursor.getString(0)).getId());
        cursor.close();

        Collage original = store.loadCollage(id).blockingFirst();
        // Each photo's thumbnail is copied to a new file with the same bytes, while the original
        // row still points at the first files.
        for (int i = 0; i < 2; i++) {
            File source = ((ImageScrapModel) collage.getScraps().get(i)).getImage().getThumbnailFile();
            File copied = ((ImageScrapModel) copy.getScraps().get(i)).getImage().getThumbnailFile();
            assertNotEquals(source, copied);
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copied.toPath()));
            assertEquals(source, ((ImageScrapModel) original.getScraps().get(i)).getImage().getThumbnailFile());
        }
    }

    @Test
    public void anUnknownIdLoadsAndDuplicatesNothing() {
        // Id 99 matches no row, so both streams complete empty and without error.
        assertTrue(store.loadCollage(99).toList().blockingGet().isEmpty());
        assertTrue(store.duplicateCollage(99).toList().blockingGet().isEmpty());
    }

    @Test
    public void anAttachedViewRefreshesWhileTheListLoads() throws Exception {
        final List<String> calls = new ArrayList<>();
        RefreshingView view = new RefreshingView() {
            @Override
            public void showRefreshing() {
                calls.add("show");
            }

            @Override
            public void hideRefreshing() {
                calls.add("hide");
            }
        };

        // The test subscribes without blocking; the loop below then lets the work and the view
        // calls run.
        TestObserver<List<CollageStore.CollagePart>> loading = store.attach(view).observeParts().test();
        // Each round idles the main looper, where show and hide calls may be posted, then sleeps
        // 10 ms for background work. It stops after 500 rounds (about 5 s) or when the stream
        // ends.
        for (int i = 0; i < 500 && !loading.isTerminated(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }

        loading.assertComplete();
        // Only the first and last calls are checked, so repeated show or hide calls in between are
        // allowed.
        assertEquals("show", calls.get(0));
        assertEquals("hide", calls.get(calls.size() - 1));
    }

    @Test
    public void aSavedRowStampsTheRegisteredStore() throws Exception {
        // Registered before the first load so the save below can stamp the store; it is
        // unregistered at the end so no observer outlives the test.
        store.registerObserver();
        store.observeParts().blockingFirst();
        long firstLoad = store.observeLastModified().blockingFirst();
        // skip(1) drops the current stamp, so only a stamp caused by the save counts.
        TestObserver<Long> changes = store.observeLastModified().skip(1).test();

        save(Collage.create(600, 900), thumbnail(60, 90), 100);

        // awaitCount waits for that one new stamp, up to TestObserver's default timeout.
        changes.awaitCount(1).assertValueCount(1);
        // The new stamp must not be earlier than the one from the first load.
        assertTrue(changes.values().get(0) >= firstLoad);
        store.unregisterObserver();
    }
}
