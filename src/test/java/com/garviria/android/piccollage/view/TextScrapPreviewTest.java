/*
 * Renders a selected TextScrapPreview of a short black text scrap centred at (200, 200) onto a 400
 * by 400 bitmap, then reads one pixel to find the selection drawing.
 */
package com.garviria.android.piccollage.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.garviria.android.piccollage.model.gson.TextScrapModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextScrapPreviewTest {
    @Test
    public void aSelectedPreviewDrawsItsFrameAndSizes() {
        TextScrapModel text = TextScrapModel.create(Color.BLACK, Color.TRANSPARENT, 0, false, "Hi", null, 0, 0);
        text.getFrame().setCenter(200, 200);
        TextScrapPreview preview = new TextScrapPreview(text, new View(RuntimeEnvironment.getApplication()));
        // Selection is what makes render draw the frame and sizes.
        preview.setSelected(true);

        Bitmap shown = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        preview.render(new Canvas(shown));

        // The red crosshair at the scrap's centre.
        assertEquals(Color.RED, shown.getPixel(205, 200));
    }
}
