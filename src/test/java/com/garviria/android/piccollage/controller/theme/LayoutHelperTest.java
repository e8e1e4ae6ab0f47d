package com.garviria.android.piccollage.controller.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutHelperTest {

    private static ImageScrapModel scrap(float x, float y, float scale) {
        ImageScrapModel scrap = ImageScrapModel.newEmptyInstance();
        scrap.getFrame().setBaseWidth(100);
        scrap.getFrame().setBaseHeight(50);
        scrap.getFrame().setCenter(x, y);
        scrap.getTransform().setScale(scale);
        return scrap;
    }

    @Test
    public void scrapsAreKeptInsideTheBoundsLessAPadding() {
        ImageScrapModel offLeftTop = scrap(-30, -30, 1);
        ImageScrapModel offRightBottom = scrap(400, 400, 2);
        ImageScrapModel inside = scrap(160, 160, 1);
        List<BaseScrapModel> scraps = Arrays.asList(offLeftTop, offRightBottom, inside);

        LayoutHelper.clampToBounds(new RectF(0, 0, 320, 320), scraps);

        // The padding is a twentieth of each side: 16 px.
        assertEquals(16 + 50, offLeftTop.getFrame().getCenterX(), 0.001);
        assertEquals(16 + 25, offLeftTop.getFrame().getCenterY(), 0.001);
        assertEquals(304 - 100, offRightBottom.getFrame().getCenterX(), 0.001);
        assertEquals(304 - 50, offRightBottom.getFrame().getCenterY(), 0.001);
        assertEquals(160, inside.getFrame().getCenterX(), 0.001);
    }

    @Test
    public void scrapsShareTheCanvasByTheirCount() {
        ImageScrapModel scrap = scrap(0, 0, 1);
        // One of four items: its longest side takes 45% of the mean canvas side.
        assertEquals(0.45f * 1000 / 100, LayoutHelper.computeScale(1000, 1000, scrap, 4f), 0.0001);
        // A single item gets half an item more room: about 1.63 times that.
        assertEquals(0.45f * 1000 / 100 / (Math.sqrt(1.5) / 2), LayoutHelper.computeScale(1000, 1000, scrap, 1f), 0.001);
    }
}
