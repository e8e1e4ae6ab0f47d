/*
 * Places up to five non-background images and any texts at fixed anchor points chosen by image
 * count and canvas orientation. Each scrap gets small random jitter, a possible tilt, and a size
 * that shrinks as the total item count grows. layout splits the scraps into images and texts and
 * picks anchor arrays per case, sometimes by coin flip between two patterns. placeScraps then sets
 * centre, angle and scale, texts are raised to z 6, and LayoutHelper.clampToBounds keeps
 * everything inside the padded bounds.
 */
package com.garviria.android.piccollage.controller.theme;

import android.graphics.PointF;
import android.graphics.RectF;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.ScrapUtils;

import java.util.ArrayList;
import java.util.List;

public class ScrapLayouter {
    private float rotationFactor;
    /**
     * Each anchor coordinate is multiplied by a factor within 1 plus or minus half of this value,
     * so 0.1 moves it by up to 5 percent.
     */
    private double jitter;
    /**
     * Chance that a scrap is tilted at all; otherwise its angle is set to 0.
     */
    private double rotateChance;
    private RectF bounds;
    /**
     * Selects the scale formula in placeScraps: 0 and 1 pass a fixed bonus, and any other value
     * uses the automatic single-item bonus.
     */
    private int mode;
    /**
     * Only 1 changes the patterns for three and four images; landscape and square use the same
     * patterns.
     */
    private int orientation;

    public ScrapLayouter(RectF bounds, int mode) {
        this.bounds = bounds;
        this.rotationFactor = 0.3f;
        this.jitter = 0.1;
        this.rotateChance = 0.5;

        this.mode = mode;

        // Orientation: 2 = landscape, 1 = portrait, 0 = square
        if (this.bounds.width() > this.bounds.height()) {
            orientation = 2;
        } else if (this.bounds.width() < this.bounds.height()) {
            orientation = 1;
        } else {
            orientation = 0;
        }
    }

    public void layout(Collage collage) {
        List<BaseScrapModel> scraps = new ArrayList<>();
        List<BaseScrapModel> texts = new ArrayList<>();
        List<BaseScrapModel> targets = new ArrayList<>();
        // Images and texts are counted together, and this total drives the scale of every scrap.
        int count = 0;
        for (BaseScrapModel m : collage.getScraps()) {
            if (m instanceof TextScrapModel) {
                texts.add(m);
                targets.add(m);
                ++count;
            } else if (m instanceof ImageScrapModel) {
                if (!((ImageScrapModel) m).isBackground()) {
                    scraps.add(m);
                    targets.add(m);
                    ++count;
                }
            }
        }

        // Anchors are fractions of the bounds width and height measured from 0; only the
        // single-image text anchor adds bounds.left.
        double[] positionsX = null;
        double[] positionsY = null;
        double[] textPositionsX = null;
        double[] textPositionsY = null;

        // placeScraps reads each position pair by index, starting over when the list passed with
        // it is longer, so extra texts share the text position.
        switch (scraps.size()) {
            // One image sits at the centre; the text goes at 60 percent across and 20 percent
            // above the bottom.
            case 1:
                positionsX = new double[]{bounds.width() / 2};
                positionsY = new double[]{bounds.height() / 2};
                placeScraps(scraps, collage, positionsX, positionsY, count);

                textPositionsX = new double[]{(bounds.left + 0.6 * bounds.width())};
                textPositionsY = new double[]{(bounds.bottom - 0.2 * bounds.height())};
                placeScraps(texts, collage, textPositionsX, textPositionsY, count);
                break;

            case 2:
                // Both variants put the two images on a diagonal and the text in a free corner:
                // top-right when the images run top-left to bottom-right, bottom-right when they
                // run bottom-left to top-right.
                if (Math.random() < 0.5) {
                    positionsX = new double[]{bounds.width() / 3f, (bounds.width() * 2f) / 3f};
                    positionsY = new double[]{bounds.height() / 3f, (bounds.height() * 2f) / 3f};
                    textPositionsX = new double[]{(bounds.width() * 2f) / 3};
                    textPositionsY = new double[]{bounds.height() / 3f};
                } else {
                    positionsX = new double[]{bounds.width() / 3f, (bounds.width() * 2f) / 3f};
                    positionsY = new double[]{(bounds.height() * 2f) / 3f, bounds.height() / 3f};
                    textPositionsX = new double[]{(bounds.width() * 2f) / 3};
                    textPositionsY = new double[]{(bounds.height() * 2f) / 3};
                }
                placeScraps(scraps, collage, positionsX, positionsY, count);
                placeScraps(texts, collage, textPositionsX, textPositionsY, count);
                break;

            case 3:
                // portrait
                if (orientation == 1) {
                    // In portrait, three images step down the height in quarters, either along a
                    // diagonal or in a zigzag.
                    if (Math.random() < 0.5) {
                        positionsX = new double[]{bounds.width() / 4f, bounds.width() / 2f, (bounds.width() * 3f) / 4f};
                        positionsY = new double[]{bounds.height() / 4f, bounds.height() / 2f, (bounds.height() * 3f) / 4f};
                        textPositionsX = new double[]{(bounds.width() * 3f) / 4f};
                        textPositionsY = new double[]{bounds.height() / 4f};
                    } else {
                        positionsX = new double[]{bounds.width() / 3f, (bounds.width() * 2f) / 3f, bounds.width() / 3f};
                        positionsY = new double[]{bounds.height() / 4f, bounds.height() / 2f, (bounds.height() * 3f) / 4f};
                        textPositionsX = new double[]{(bounds.width() * 2f) / 3f};
                        textPositionsY = new double[]{(bounds.height() * 3f) / 4f};
                    }
                } else {
                    // In landscape or square, the images form a triangle: point up with the text
                    // at upper right, or point down with the text in the centre.
                    if (Math.random() < 0.5) {
                        positionsX = new double[]{bounds.width() / 2f, bounds.width() / 4f, (bounds.width() * 3f) / 4f};
                        positionsY = new double[]{bounds.height() / 4f, (bounds.height() * 3f) / 4f, (bounds.height() * 3f) / 4f};
                        textPositionsX = new double[]{(bounds.width() * 3f) / 4f};
                        textPositionsY = new double[]{bounds.height() / 4f};
                    } else {
                        positionsX = new double[]{bounds.width() / 4f, (bounds.width() * 3f) / 4f, bounds.width() / 2f};
                        positionsY = new double[]{bounds.height() / 4f, bounds.height() / 4f, (bounds.height() * 3f) / 4f};
                        textPositionsX = new double[]{bounds.width() / 2f};
                        textPositionsY = new double[]{bounds.height() / 2f};
                    }
                }
                placeScraps(scraps, collage, positionsX, positionsY, count);
                placeScraps(texts, collage, textPositionsX, textPositionsY, count);
                break;

            case 4:
                // portrait
                if (orientation == 1) {
                    // In portrait, four images step down in fifths, alternating between a quarter
                    // and three quarters of the width, starting on the left or the right.
                    if (Math.random() < 0.5) {
                        positionsX = new double[]{bounds.width() / 4f, (bounds.width() * 3f) / 4f, bounds.width() / 4f, (bounds.width() * 3f) / 4f};
                        positionsY = new double[]{bounds.height() / 5f, (bounds.height() * 2f) / 5f, (bounds.height() * 3f) / 5f, (bounds.height() * 4f) / 5f};
                    } else {
                        positionsX = new double[]{(bounds.width() * 3f) / 4f, bounds.width() / 4f, (bounds.width() * 3f) / 4f, bounds.width() / 4f};
                        positionsY = new double[]{bounds.height() / 5f, (bounds.height() * 2f) / 5f, (bounds.height() * 3f) / 5f, (bounds.height() * 4f) / 5f};
                    }
                } else {
                    // In landscape or square, the images take a two by two arrangement at the
                    // quarter points, filled column by column.
                    positionsX = new double[]{bounds.width() / 4f, bounds.width() / 4f, (bounds.width() * 3f) / 4f, (bounds.width() * 3f) / 4f};
                    positionsY = new double[]{bounds.height() / 4f, (bounds.height() * 3f) / 4f, bounds.height() / 4f, (bounds.height() * 3f) / 4f};
                }
                placeScraps(scraps, collage, positionsX, positionsY, count);
                textPositionsX = new double[]{0.5 * bounds.width()};
                textPositionsY = new double[]{0.5 * bounds.height()};
                placeScraps(texts, collage, textPositionsX, textPositionsY, count);
                break;

            case 5:
                // Two images go on the top row at quarters of the width and three on the bottom
                // row at sixths.
                positionsX = new double[]{bounds.width() / 4f, (bounds.width() * 3f) / 4f,
                        bounds.width() / 6f, (bounds.width() * 3f) / 6f, (bounds.width() * 5f) / 6f};
                positionsY = new double[]{bounds.height() / 4f, bounds.height() / 4f,
                        (bounds.height() * 3f) / 4f, (bounds.height() * 3f) / 4f, (bounds.height() * 3f) / 4f};
                placeScraps(scraps, collage, positionsX, positionsY, count);
                textPositionsX = new double[]{0.5 * bounds.width()};
                textPositionsY = new double[]{0.5 * bounds.height()};
                placeScraps(texts, collage, textPositionsX, textPositionsY, count);
                break;

            // With no images or more than five, nothing is placed; scraps only get z 6 for texts
            // and the clamp below.
            default:
                break;
        }

        for (BaseScrapModel m : texts) {
            m.setZ(6);
        }
        // Clamping runs after jitter, so an anchor pushed near an edge is pulled back inside the 5
        // percent margin.
        LayoutHelper.clampToBounds(bounds, targets);
    }

    /**
     * The scale comes from count and the scrap's own size, not from its anchor, so every scrap in
     * one layout shares the same size rule.
     */
    private void placeScraps(List<BaseScrapModel> scraps, Collage collage, double[] positionsX, double[] positionsY, int count) {
        int i = 0;
        float scale;
        for (BaseScrapModel m : scraps) {
            if (m instanceof ImageScrapModel && ((ImageScrapModel) m).isBackground()) {
                continue;
            }
            switch (mode) {
                case 0:
                    // Mode 0 adds no bonus, so one item gets a divisor of 0.5 and double the base
                    // scale.
                    scale = LayoutHelper.computeScale(collage.getWidth(), collage.getHeight(), m, count, 0);
                    break;
                case 1:
                    scale = LayoutHelper.computeScale(collage.getWidth(), collage.getHeight(), m, count, 0.5);
                    break;
                default:
                    scale = LayoutHelper.computeScale(collage.getWidth(), collage.getHeight(), m, count);
            }

            // Example: an anchor x of 160 ends between 152 and 168, since the factor ranges from
            // 0.95 to 1.05.
            PointF center = new PointF(
                    (float) (positionsX[i % positionsX.length] * (1 + jitter * (Math.random() - .5))),
                    (float) (positionsY[i % positionsY.length] * (1 + jitter * (Math.random() - .5))));
            m.getFrame().setCenter(center.x, center.y);

            float rotation;
            rotation = (float) ((rotationFactor * ScrapUtils.randomAngle()));

            // A tilted scrap leans according to which half of the width its jittered centre falls
            // in: negative on the left, positive on the right, with the same magnitude.
            if (Math.random() < rotateChance) {
                //side left, counter-clockwise
                if (center.x < bounds.width() / 2) {
                    m.getTransform().setAngle(-Math.abs(rotation));
                    //side right, clockwise
                } else {
                    m.getTransform().setAngle(Math.abs(rotation));
                }
            } else {
                m.getTransform().setAngle(0);
            }

            m.getTransform().setScale(scale);
            i++;
        }
    }
}
