/*
 * Places the scraps of a collage according to a MagicConfig and then renumbers their drawing
 * order. applyLayout sends algorithm 100 to PoissonDiskLayout, 102 to a grid from GridFactory and
 * any other id to ScrapLayouter. It always finishes with assignZOrder, which stacks scraps by
 * vertical position. The scale and clamp helpers here are also used by ScrapLayouter to size its
 * scraps and keep them inside the padded bounds.
 */
package com.garviria.android.piccollage.controller.theme;

import android.graphics.PointF;
import android.graphics.RectF;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.GridFactory;
import com.garviria.android.piccollage.model.Slot;
import com.garviria.android.piccollage.model.Slotable;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class LayoutHelper {
    private static Random random = new Random();

    /* Args
     *   c : collage object
     *   config: config about layout, layout algorithm, poisson radius,
     *           hasText, hasWashitape
     */

    public static void applyLayout(Collage c, MagicConfig config) {

        // mode holds only 0, so both free layouts always get mode 0. randomRotation yields true or
        // false with equal chance.
        int mode[] = new int[]{0};
        boolean randomRotation[] = new boolean[]{true, false};

        switch (config.layoutAlgorithmId) {
            // Poisson disk layout
            case 100:
                new PoissonDiskLayout(c, c.getBounds(), 4099, randomRotation[random.nextInt(2)],
                        config.poissonMinRadius, mode[0]).layout(c);
                break;

            // Grid layout
            case 102:
                applyGridLayout(c, config);
                break;

            default:
                // Covers 101, 103 and any other id; ScrapLayouter gets only the bounds and mode,
                // so the config's text, washi tape and radius settings do not reach it.
                new ScrapLayouter(c.getBounds(), mode[0]).layout(c);
                break;
        }
        // Runs after every layout, so z values set by a layout, such as 6 for texts in
        // ScrapLayouter, are replaced.
        LayoutHelper.assignZOrder(c);
    }

    /**
     * The 0.5 bonus applies only to a single item.
     */
    public static float computeScale(int width, int height, BaseScrapModel m, float itemCount) {
        return computeScale(width, height, m, itemCount, itemCount == 1f ? 0.5 : 0.0);
    }

    /**
     * Divides the base scale by half the square root of the item count plus the bonus. Example: a
     * 320 by 320 collage and a 400 by 300 scrap give a base of 0.45*640/800 = 0.36. One item with
     * a 0.5 bonus gives a divisor of about 0.612 and a scale of about 0.59. Four items give a
     * divisor of 1 and keep 0.36, and nine give 1.5 and 0.24.
     */
    public static float computeScale(int width, int height, BaseScrapModel m, float alpha, double scaleBonus) {
        alpha = (float) Math.sqrt(alpha + scaleBonus) / 2f;
        return computeScale(width, height, (int) m.getWidth(), (int) m.getHeight()) / alpha;
    }

    // scale = (inter bounds) / (longest item's size)
    public static float computeScale(int width, int height, int itemWidth, int itemHeight) {
        return .45f * (width + height) / (2f * Math.max(itemWidth, itemHeight));
    }

    /**
     * Moves each centre so the scaled, unrotated box fits inside the bounds shrunk by 5 percent of
     * width and height per side; sizes never change. Example: bounds from 0 to 320 give a padding
     * of 16, so a 100-wide scrap keeps its centre x between 66 and 254. When a scrap is wider than
     * the padded area, the outer min wins and its centre goes to right minus half its width.
     */
    public static void clampToBounds(RectF bounds, List<BaseScrapModel> scraps) {

        float scale;
        double scrapWidth;
        double scrapHeight;
        float padding;
        double clampedX;
        double clampedY;
        double left;
        double right;
        double top;
        double bottom;
        int size = scraps.size();
        for (int i = 0; i < size; i++) {
            scale = scraps.get(i).getTransform().getScale();
            scrapWidth = scraps.get(i).getWidth() * scale;
            scrapHeight = scraps.get(i).getHeight() * scale;

            PointF center = scraps.get(i).getFrame().getCenter();

            padding = bounds.width() / 20;
            left = bounds.left + padding;
            right = bounds.right - padding;

            padding = bounds.height() / 20;
            top = bounds.top + padding;
            bottom = bounds.bottom - padding;

            clampedX = Math.min(right - scrapWidth / 2,
                    Math.max(center.x, left + scrapWidth / 2));
            clampedY = Math.min(bottom - scrapHeight / 2,
                    Math.max(top + scrapHeight / 2, center.y));
            scraps.get(i).getFrame().setCenter((float) clampedX, (float) clampedY);
        }
    }

    /**
     * Sorts a copy of the scraps by centre y, with texts keyed at the collage height, and numbers
     * them from 1, so lower scraps draw over higher ones. Example: images at y 50 and 200 and one
     * text in a 320-high collage get z 1, 2 and 3. Collections.sort is stable, so ties keep their
     * collage order.
     */
    private static void assignZOrder(Collage c) {
        final int height = c.getHeight();

        List<BaseScrapModel> sortList = new ArrayList<>(c.getScraps());
        Collections.sort(sortList, new Comparator<BaseScrapModel>() {
            @Override
            public int compare(BaseScrapModel lhs, BaseScrapModel rhs) {
                return compareScraps(lhs, rhs);
            }

            public int compareScraps(BaseScrapModel lhs, BaseScrapModel rhs) {
                int z1 = (lhs instanceof TextScrapModel) ?
                        height : (int) lhs.getFrame().getCenterY();
                int z2 = (rhs instanceof TextScrapModel) ?
                        height : (int) rhs.getFrame().getCenterY();
                return z1 - z2;
            }
        });

        int counter = 1;

        // Fix z render order.
        for (BaseScrapModel r : sortList) {
            r.setZ(counter++);
        }
    }

    public static double distance(PointF l1, PointF l2) {
        return Math.sqrt(Math.pow(l1.x - l2.x, 2) + Math.pow(l1.y - l2.y, 2));
    }

    /**
     * When hasText is set, a 400 by 400 placeholder joins the parts last, so the chosen grid
     * reserves a slot for the text after all photo slots.
     */
    private static void applyGridLayout(Collage c, MagicConfig config) {
        List<ImageScrapModel> photos =
                c.getSlotableScraps();
        List<Slotable> parts = ScrapUtils.toSlotables(photos);

        if (config.hasText) {
            parts.add(new Slotable() {
                @Override
                public int getWidth() {
                    return 400;
                }

                @Override
                public int getHeight() {
                    return 400;
                }

                @Override
                public boolean isIntrinsicallySlotable() {
                    return true;
                }
            });
        }

        List<CollageGridModel> grids = GridFactory.generate(c.getBounds(), parts, 369623047, 0);

        CollageGridModel grid;
        // With no grid, the failure is reported and an empty frame is used instead.
        if (grids.isEmpty()) {
            ErrorReporter reporter = ServiceLocator.get(ErrorReporter.class);
            reporter.report(new IllegalStateException("GridFactory generates zero result, bounds : " + c.getBounds() + "photos num : " + parts.size()));
            grid = CollageGridModel.newEmptyFrame();
        } else {
            grid = grids.get(random.nextInt(grids.size()));
        }
        if (config.gridBorderRatio >= 0)
            grid.setBorderSize(config.gridBorderRatio, config.gridBorderRatio);

        for (int i = 0; i < photos.size(); i++) {
            try {
                RectF rect = grid.getRect(i, c.getWidth(), c.getHeight());
                BaseScrapModel m = photos.get(i);
                ScrapUtils.Placement trans = ScrapUtils.suggestPlacement(m, rect, null, true);
                m.getFrame().setCenter(trans.centerX, trans.centerY);
                m.getTransform().setScale(trans.scale);
                m.getTransform().setAngle((float) Math.toRadians(trans.rotation));
                m.setGridSlotId(i);
            } catch (Throwable t) {
                ErrorReporter reporter = ServiceLocator.get(ErrorReporter.class);
                reporter.report(t);
            }
        }

        // restrict text size
        if (config.hasText) {
            Slot textSlot;
            // The last slot is the one reserved for the text placeholder; when there are no slots,
            // a centred fallback slot is used.
            if (grid.getSlotNum() > 0) {
                textSlot = grid.getSlots().get(grid.getSlotNum() - 1);
            } else {
                textSlot = new Slot(0.5f, 0.5f, 0.2f, 0.2f);
            }
            RectF area = textSlot.toRect(c.getWidth(), c.getHeight());
            area.inset(area.width() * 0.2f, 0);

            // Relies on the collage already holding a text scrap when hasText is set; only the
            // first text found is sized.
            TextScrapModel text = findTextScrap(c);
            text.getFrame().setCenter(area.centerX(), area.centerY());
            // Fits the text inside the area while keeping its aspect ratio; a 200 by 50 text in a
            // 120 by 60 area gets min(0.6, 1.2) = 0.6.
            float scale = Math.min(area.width() / text.getWidth(), area.height() / text.getHeight());
            text.getTransform().setScale(scale);
        }

        c.setGrid(grid);
    }

    private static TextScrapModel findTextScrap(Collage c) {
        for (BaseScrapModel r : c.getScraps()) {
            if (r instanceof TextScrapModel) {
                return (TextScrapModel) r;
            }
        }
        return null;
    }

    public Collage layout(Collage c, MagicConfig config) {
        LayoutHelper.applyLayout(c, config);
        return c;
    }

}
