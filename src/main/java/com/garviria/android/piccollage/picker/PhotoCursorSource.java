/*
 * Wraps MediaStore image queries as deferred RxJava streams for the photo picker. loadAlbums walks
 * every image row once, newest first, and keeps the first row of each bucket name, so each album's
 * cover is its newest photo and the albums come out ordered by their newest photo. loadPhotos
 * hands the caller an open cursor over one bucket's rows, and toPhotoInfo reads a PhotoInfo from
 * that cursor's current row by column name.
 */
package com.garviria.android.piccollage.picker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import com.garviria.android.piccollage.callbacks.PhotoPickerCallbacks;
import com.garviria.android.piccollage.model.AlbumInfo;
import com.garviria.android.piccollage.model.PhotoInfo;
import com.garviria.android.piccollage.util.CursorPhotoReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * The device's photos, from MediaStore through the ContentResolver: the albums (the folders photos are in, newest
 * first, each with its newest photo as cover) and an album's photos, newest first. The queries run when the
 * returned streams are subscribed to.
 */
public class PhotoCursorSource implements PhotoPickerCallbacks.PhotoLoader {
    /**
     * Both queries and the empty fallback cursor use these columns, so a reader going by column
     * name sees the same layout whether or not the device returned rows.
     */
    private static final String[] PHOTO_COLUMNS = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    /**
     * DATE_ADDED descending: loadAlbums depends on this order to pick each album's cover.
     */
    private static final String NEWEST_FIRST = MediaStore.Images.Media.DATE_ADDED + " DESC";

    private final ContentResolver resolver;

    public PhotoCursorSource(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * The album's photos; an empty cursor when the device gives none.
     */
    @Override
    public Observable<Cursor> loadPhotos(final String albumName) {
        // fromCallable defers the query until subscription, so it runs on whatever scheduler the
        // subscriber picks; the cursor is emitted open and the subscriber owns closing it.
        return Observable.fromCallable(new Callable<Cursor>() {
            @Override
            public Cursor call() {
                // The album is matched by bucket display name, so albumName must be that name as
                // loadAlbums reports it.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_COLUMNS,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, NEWEST_FIRST);
                return cursor != null ? cursor : new MatrixCursor(PHOTO_COLUMNS);
            }
        });
    }

    @Override
    public Observable<List<AlbumInfo>> loadAlbums() {
        return Observable.fromCallable(new Callable<List<AlbumInfo>>() {
            @Override
            public List<AlbumInfo> call() {
                // Insertion order is kept: with rows A1, B1, A2 (newest first), the albums become
                // A with cover A1, then B with cover B1, and A2 is skipped because A is already
                // present.
                Map<String, AlbumInfo> albums = new LinkedHashMap<>();
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_COLUMNS,
                        null, null, NEWEST_FIRST);
                if (cursor != null) {
                    try {
                        int name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int path = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        while (cursor.moveToNext()) {
                            if (!albums.containsKey(cursor.getString(name))) {
                                albums.put(cursor.getString(name), new AlbumInfo(cursor.getString(name), cursor.getString(path)));
                            }
                        }
                    } finally {
                        // Closed here because only the album list leaves this method, unlike
                        // loadPhotos, which hands its cursor on.
                        cursor.close();
                    }
                }
                return new ArrayList<>(albums.values());
            }
        });
    }

    @Override
    public PhotoInfo toPhotoInfo(Cursor cursor, boolean loadImage) {
        return CursorPhotoReader.read(cursor, loadImage);
    }
}
