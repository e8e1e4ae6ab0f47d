/*
 * Checks two behaviours of BrushSizeSeekBar under Robolectric with native graphics. First,
 * showPreview called after hidePreview keeps the preview fully opaque. Second, a second layout
 * draws the track only at the new size. The main looper is paused, so idleFor advances its clock
 * and runs delayed messages in order.
 */
package com.garviria.lib.doodle.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushSizeSeekBarTest {
    private final BrushSizeSeekBar bar = new BrushSizeSeekBar(RuntimeEnvironment.getApplication());

    @Test
    public void aTouchBeforeTheDelayedHideKeepsThePreviewShown() {
        bar.showPreview(0xFF3897F0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        bar.hidePreview();
        bar.showPreview(0xFF3897F0);
        // 1500 ms of idling runs any hide still queued, so an alpha of 255 shows that the second
        // showPreview kept the preview up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(255, bar.previewAlpha);
    }

    @Test
    public void aNewLayoutDrawsOnlyTheNewTrack() {
        bar.layout(0, 0, 400, 40);
        bar.layout(0, 0, 400, 120);
        Bitmap bitmap = Bitmap.createBitmap(400, 120, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // The first layout's track, across the middle of its 40 px, is gone.
        int top = bar.getPaddingTop() + (40 - bar.getPaddingTop() - bar.getPaddingBottom()) / 2;
        // getPixel gives 0, a fully transparent pixel, where the first layout's track centre would
        // have been. So nothing was drawn there.
        assertEquals(0, bitmap.getPixel(300, top));
    }
}
