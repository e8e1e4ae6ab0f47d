/*
 * Frees bitmaps without recycling them twice, and masks a bitmap to a path by drawing the path
 * opaque and then drawing the bitmap with SRC_IN.
 */
package com.piccollage.editor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.garviria.android.piccollage.model.ScrapClipPath;

/**
 * Bitmap housekeeping and masking.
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

    /**
     * @param clipPath the outline in the bitmap's pixels
     * @return a new bitmap of the same size, transparent outside the outline
     */
    public static Bitmap maskBitmap(Bitmap bitmap, ScrapClipPath clipPath) {
        // ARGB_8888 keeps the alpha channel that the mask needs; the new bitmap starts fully
        // transparent.
        Bitmap masked = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(masked);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(clipPath, paint);
        // SRC_IN keeps each source pixel only as far as the path, drawn opaque and anti-aliased,
        // covers it, so pixels outside the path stay transparent and the edges stay soft.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return masked;
    }
}
