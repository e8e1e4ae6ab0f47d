/*
 * Checks GridFactory.generate, which turns a canvas rectangle and a list of Slotable photos into
 * candidate grids. Every grid must give each photo one slot inside the canvas, and the slots must
 * tile the canvas exactly. A two-photo case checks that the first grid is a single row sized by
 * aspect ratio, and that the last argument sets the gap between cells.
 */
package com.garviria.android.piccollage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.garviria.android.piccollage.model.gson.CollageGridModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridFactoryTest {

    /**
     * An anonymous Slotable with a fixed size that always reports itself as slotable.
     */
    private static Slotable photo(final int width, final int height) {
        return new Slotable() {
            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public boolean isIntrinsicallySlotable() {
                return true;
            }
        };
    }

    @Test
    public void everyGridHasASlotForEachPhotoCoveringTheCanvasWithoutOverlap() {
        List<Slotable> parts = new ArrayList<>();
        parts.add(photo(400, 300));
        parts.add(photo(300, 400));
        parts.add(photo(500, 500));

        List<CollageGridModel> grids = GridFactory.generate(new RectF(0, 0, 1000, 1000), parts, 369623047, 0);

        assertFalse(grids.isEmpty());
        for (CollageGridModel grid : grids) {
            assertEquals(3, grid.getSlots().size());
            float area = 0;
            for (int i = 0; i < 3; i++) {
                RectF r = grid.getRect(i, 1000, 1000);
                assertTrue(r.left >= -0.01f && r.top >= -0.01f && r.right <= 1000.01f && r.bottom <= 1000.01f);
                area += r.width() * r.height();
                for (int j = 0; j < i; j++) {
                    RectF other = grid.getRect(j, 1000, 1000);
                    // Each rectangle is shrunk by 1 px on every side before the overlap test, so
                    // slots that only share an edge do not count as overlapping.
                    assertFalse(RectF.intersects(new RectF(r.left + 1, r.top + 1, r.right - 1, r.bottom - 1), other));
                }
            }
            // The slot areas must add up to the canvas, 1,000,000 px², within 10; together with no
            // overlap, that rules out gaps.
            assertEquals(1000 * 1000, area, 10);
        }
    }

    @Test
    public void cellsInARowFollowThePhotosAspectAndSpacingSeparatesThem() {
        List<Slotable> parts = new ArrayList<>();
        parts.add(photo(200, 100));
        parts.add(photo(100, 100));

        // One row of both photos comes first: widths 2:1.
        CollageGridModel oneRow = GridFactory.generate(new RectF(0, 0, 900, 300), parts, 1, 0).get(0);
        // Aspects of 2:1 and 1:1 at a height of 300 give widths of 600 and 300, filling the 900 px
        // row.
        assertEquals(600, oneRow.getRect(0, 900, 300).width(), 0.1);
        assertEquals(300, oneRow.getRect(1, 900, 300).width(), 0.1);

        CollageGridModel spaced = GridFactory.generate(new RectF(0, 0, 900, 300), parts, 1, 20).get(0);
        assertEquals(20, spaced.getRect(1, 900, 300).left - spaced.getRect(0, 900, 300).right, 0.1);
    }
}
