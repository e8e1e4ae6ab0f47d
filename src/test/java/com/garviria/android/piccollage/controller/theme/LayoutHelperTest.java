/*
 * Exercises LayoutHelper's static placement routines on image scraps built by one helper. The
 * tests cover clamping scraps into padded bounds, sizing a scrap by how many items share the
 * canvas, and two layouts run through applyLayout with configs from MagicConfig.ConfigBuilder.
 */
package com.garviria.android.piccollage.controller.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutHelperTest {

    /**
     * Every scrap has a 100 by 50 base frame, so at scale s its half-width is 50s and its
     * half-height is 25s, which the clamp arithmetic below uses.
     */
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
        // At scale 2 the half-extents double to 100 and 50, so the far edges land on 320 - 16 =
        // 304.
        assertEquals(304 - 100, offRightBottom.getFrame().getCenterX(), 0.001);
        assertEquals(304 - 50, offRightBottom.getFrame().getCenterY(), 0.001);
        // A scrap already inside the padded bounds keeps its centre.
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

    /**
     * Builds a 1000 by 1000 collage of count identical image scraps, all at the origin, so any
     * layout has to move them.
     */
    private static Collage photos(int count) {
        Collage collage = Collage.create(1000, 1000);
        for (int i = 0; i < count; i++) {
            collage.addScrap(scrap(0, 0, 1));
        }
        return collage;
    }

    @Test
    public void theFixedLayoutPlacesEveryTextOfASmallCollage() {
        Collage collage = photos(1);
        collage.addScrap(TextScrapModel.create(0, 0, 0, false, "a", null, 100, 50));
        collage.addScrap(TextScrapModel.create(0, 0, 0, false, "b", null, 100, 50));

        LayoutHelper.applyLayout(collage, new MagicConfig.ConfigBuilder().setLayoutAlgorithmId(101).build());

        for (BaseScrapModel scrap : collage.getScraps()) {
            // Every scrap starts at x = 0, so a positive centre shows that the layout moved both
            // the photo and the texts.
            assertTrue(scrap.getFrame().getCenterX() > 0);
        }
    }

    @Test
    public void thePoissonLayoutKeepsManyScrapsApart() {
        Collage collage = photos(30);
        List<ImageScrapModel> scraps = collage.getImageScraps();
        for (ImageScrapModel scrap : scraps) {
            // A square 100 by 100 base gives each scrap an area of 100² at scale 1, the area the
            // radius below is taken from.
            scrap.getFrame().setBaseHeight(100);
        }

        LayoutHelper.applyLayout(collage, new MagicConfig.ConfigBuilder().setLayoutAlgorithmId(100).setPoissonMinRadius(1f).build());

        // Each scrap's radius is that of the circle with its scaled area.
        double radius = Math.sqrt(100 * 100 / Math.PI);
        for (ImageScrapModel a : scraps) {
            for (ImageScrapModel b : scraps) {
                double apart = Math.hypot(a.getFrame().getCenterX() - b.getFrame().getCenterX(), a.getFrame().getCenterY() - b.getFrame().getCenterY());
                // Two scraps may not come closer than the sum of their scaled radii, less 1 px of
                // slack for rounding; a == b skips a scrap compared with itself.
                assertTrue(a == b || apart > radius * (a.getTransform().getScale() + b.getTransform().getScale()) - 1);
            }
        }
    }
}
