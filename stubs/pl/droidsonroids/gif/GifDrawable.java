/*
 * Stand-in for android-gif-drawable's GifDrawable, whose decoder is native code that can't load in a JVM:
 * it decodes and shows the GIF's first frame with BitmapFactory and does not animate.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap frame;

    public GifDrawable(File file) throws IOException {
        this(BitmapFactory.decodeFile(file.getPath()));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        this(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    private GifDrawable(Bitmap frame) throws IOException {
        if (frame == null) {
            throw new IOException("not a GIF");
        }
        this.frame = frame;
    }

    @Override
    public void draw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frame.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return frame.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return frame.getHeight();
    }

    public void recycle() {
        frame.recycle();
        frame = null;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always translucent in this stub, whereas the library reports opaque for a GIF without
        // transparency drawn at full alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
