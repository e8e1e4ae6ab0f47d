/*
 * Checks duplicating a saved collage from the preview screen of the user's collages. Two collages
 * are inserted through CollageContentProvider with thumbnails and modified times, the preview
 * activity opens on one of them by id, and the duplicate menu action must add a third page showing
 * a stored copy with a new id and the same text scrap. Before each test io work is made to run in
 * place and the CollageStore singleton is cleared, so it is built again for the current
 * application.
 */
package com.garviria.android.piccollage.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.CollageContentProvider;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.store.CollageStore;
import com.garviria.android.piccollage.view.adapters.MyCollagesPreviewAdapter;
import com.garviria.piccollage.picola.R;
import com.piccollage.editor.model.PictureFiles;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCollagesPreviewActivityTest {

    @Before
    public void setUp() throws Exception {
        // Work sent to the io scheduler runs on the calling thread, so loads and saves finish
        // inside the looper idles below.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The store is one for the process; each test's application gets its own.
        Field instance = CollageStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The target is null because the field is static.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Stores a collage row through the content resolver: Collage.toContentValues plus a 60x90 PNG
     * thumbnail path and the given modified_time, returning the row id parsed from the URI that
     * insert gives back.
     */
    private static long save(Collage collage, long modifiedTime) throws Exception {
        File thumbnail = PictureFiles.createFile("png");
        PictureFiles.save(thumbnail, Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888));
        ContentValues values = Collage.toContentValues(collage);
        values.put("thumb_path", thumbnail.getPath());
        values.put("modified_time", modifiedTime);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(CollageContentProvider.getContentUri(), values));
    }

    @Test
    public void duplicateMakesACopyWithItsOwnIdAndShowsIt() throws Exception {
        Collage collage = Collage.create(600, 900);
        collage.addScrap(TextScrapModel.create(0xFFFF0000, 0, 0xFF000000, true, "Hello", "Roboto", 200, 80));
        // The text collage has the later time, 200 against 100, and is the one opened and
        // duplicated.
        long id = save(collage, 200);
        save(Collage.create(600, 900), 100);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCollagesPreviewActivity.class)
                .putExtra("params_collage_id", id);
        MyCollagesPreviewActivity preview = Robolectric.buildActivity(MyCollagesPreviewActivity.class, intent)
                .setup().get();
        // Half a second of main-looper time lets the collages load and the pages bind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Calls the menu handler directly with a fake item instead of opening the options menu.
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.menu_duplicate));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        RecyclerView pages = (RecyclerView) preview.findViewById(R.id.my_collages_preview);
        MyCollagesPreviewAdapter adapter = (MyCollagesPreviewAdapter) pages.getAdapter();
        // Two saved collages plus the copy.
        assertEquals(3, adapter.getItemCount());
        // The screen moves to the copy, so the current page's id must differ from the original's.
        long copyId = adapter.getPartId(preview.currentPosition());
        assertNotEquals(id, copyId);
        // blockingFirst waits for the first collage the store emits, reading the stored copy back.
        Collage copy = CollageStore.getInstance(preview.getContentResolver()).loadCollage(copyId).blockingFirst();
        assertEquals(copyId, copy.getId());
        assertEquals(1, copy.getScraps().size());
        // The copy keeps its one text scrap and that scrap's text.
        assertEquals("Hello", ((TextScrapModel) copy.getScraps().get(0)).getText().getText());
    }
}
