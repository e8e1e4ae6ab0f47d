package com.piccollage.editor.util;

import android.graphics.Bitmap;

/**
 * Bitmap housekeeping.
 */
public class BitmapUtils {
    /**
     * Frees the bitmap's pixels; a null or already recycled bitmap is left alone.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
