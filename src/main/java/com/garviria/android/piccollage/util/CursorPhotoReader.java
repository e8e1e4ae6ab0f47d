/*
 * Turns the current row of a MediaStore images cursor into a PhotoInfo, decoding only the file's
 * header for the size when asked to and when the row has none.
 */
package com.garviria.android.piccollage.util;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.garviria.android.piccollage.model.PhotoInfo;

/**
 * Reads the photo at a MediaStore cursor's current row: its file (as a file:// address) and its size.
 */
public class CursorPhotoReader {

    /**
     * @param loadImage whether to read the size from the image file when the row gives none (the lists that shape
     *                  their cells by the photo need it; the others learn it when the image loads)
     */
    public static PhotoInfo read(Cursor cursor, boolean loadImage) {
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        // A missing or null width or height column reads as 0, which the check below treats as
        // unknown.
        int width = getInt(cursor, MediaStore.Images.Media.WIDTH);
        int height = getInt(cursor, MediaStore.Images.Media.HEIGHT);
        if (loadImage && (width <= 0 || height <= 0)) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // inJustDecodeBounds reads only the header: no pixels are allocated and only outWidth
            // and outHeight are filled. If the file cannot be read, the size can stay at or below
            // zero, and the preview picker then refuses to select the photo.
            BitmapFactory.decodeFile(path, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
        }
        return new PhotoInfo("file://" + path, width, height);
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }
}
