/*
 * Draws a FittedTextDrawable into a bitmap, fades its alpha to 0 and back to 255, and draws it
 * again. The two bitmaps must match pixel for pixel, which means the outline and background return
 * at full opacity.
 */
package com.garviria.android.piccollage.view;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FittedTextDrawableTest {
    private static Bitmap draw(FittedTextDrawable text) {
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the canvas origin to the centre of the 400 by 200 bitmap.
        canvas.translate(200, 100);
        text.draw(canvas);
        return bitmap;
    }

    @Test
    public void aFadeOutAndInShowsTheOutlineAndBackgroundAgain() {
        FittedTextDrawable.StyleParams params = new FittedTextDrawable.StyleParams();
        params.textSize = 40;
        params.scale = 1;
        params.text = "Hi";
        params.fillColor = Color.WHITE;
        params.outlineColor = Color.BLACK;
        params.backgroundColor = Color.BLUE;
        FittedTextDrawable text = new FittedTextDrawable(params, 300);
        Bitmap shown = draw(text);

        text.setAlpha(0);
        text.setAlpha(255);

        // sameAs compares the size, the config and every pixel.
        assertTrue(shown.sameAs(draw(text)));
    }
}
