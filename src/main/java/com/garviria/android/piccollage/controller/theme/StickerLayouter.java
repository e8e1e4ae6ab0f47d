/*
 * Places washi-tape sticker scraps on a collage's image scraps and renumbers z values so each
 * sticker sits just above its photo and text stays on top. decorate does this only when the
 * config's washi-tape flag is set, and it reads config.theme, so the theme must already be
 * assigned. layoutStickers uses pickStickerMask to choose which images get tape. It sizes each
 * sticker from the collage width and the target's sides, then uses computeStickerOffset to place
 * it at the top edge of the rotated, scaled target.
 */
package com.garviria.android.piccollage.controller.theme;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.piccollage.picola.R;
import com.piccollage.model.Size;
import com.piccollage.util.MatrixUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class StickerLayouter {
    private static Random random = new Random();

    public Collage decorate(Collage collage, MagicConfig config) {
        if (config.hasWashitape) {
            // Requires config.theme to be set already by ThemeManager.applyTheme.
            layoutStickers(config.theme, collage);
        }
        return collage;
    }

    /**
     * Sticker width is the larger target side times 0.3, clamped to between 14% and 20% of the
     * collage width. For a 1000 px collage, an 800x600 target gives 240, which is lowered to 200,
     * while a 300x200 target gives 90, which is raised to 140.
     */
    private static void layoutStickers(MagicTheme theme, Collage collage) {
        int maxSize = (int) (collage.getWidth() * .2f);
        int minSize = (int) (collage.getWidth() * .14f);

        int currentZ = 1;

        List<ImageScrapModel> images = collage.getImageScraps();
        List<Boolean> mask = pickStickerMask(images.size());

        for (int i = 0; i < images.size(); i++) {
            ImageScrapModel target = images.get(i);

            // Z values count up from 1 in image order, so each image is followed directly by its
            // own sticker.
            target.setZ(currentZ++);

            if (mask.get(i)) {
                ImageScrapModel sticker =
                        ImageScrapModel.newEmptyInstance(0, false);
                sticker.setIsSticker(true);
                sticker.getImage().setIsTile(false);
                sticker.getImage().setSourceUrl(theme.config.getWashiTape());

                Size size = theme.config.getWashiTapeSize();


                float widthPx = Math.max(target.getWidth(), target.getHeight()) * .3f;
                float stickerWidth = Math.max(minSize, Math.min(maxSize, widthPx));

                // The scale maps the tape's native width onto the computed width, while the frame
                // keeps the native size. A 400-wide tape shown at 200 gets scale 0.5.
                sticker.getTransform()
                        .setScale(stickerWidth / size.getWidth());
                sticker.getTransform()
                        .setAngle(target.getTransform().getAngle());
                sticker.getFrame()
                        .setSize(new float[]{size.getWidth(), size.getHeight()});
                sticker.setZ(currentZ++);
                sticker.setStickyTargetId(target.getId());

                PointF offset = computeStickerOffset(target, true);
                sticker.getFrame()
                        .setCenter(offset.x, offset.y);

                collage.addScrap(sticker);
            }
        }

        // Text scraps get z values after every image and sticker, so they draw above all of them.
        for (BaseScrapModel model : collage.getScraps()) {
            if (model instanceof TextScrapModel) {
                model.setZ(currentZ++);
            }
        }
    }

    /**
     * Returns one flag per image. With three or fewer images every flag is true; otherwise two
     * randomly chosen indices are cleared, so with five images a shuffle of [3, 0, 4, 1, 2] leaves
     * images 3 and 0 without tape. A count of zero gives an empty list.
     */
    private static List<Boolean> pickStickerMask(int count) {
        List<Boolean> mask = new ArrayList<>(count);
        List<Integer> numbers = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            mask.add(true);
            numbers.add(i);
        }

        Collections.shuffle(numbers, random);
        int skipCount;
        if (count <= 3) {
            skipCount = 0;
        } else {
            skipCount = 2;
        }

        Iterator<Integer> iterator = numbers.iterator();
        while (iterator.hasNext() && skipCount > 0) {
            mask.set(iterator.next(), false);
            skipCount--;
        }

        return mask;
    }

    /**
     * toTarget maps collage coordinates into the target's own unrotated, unscaled frame, and
     * fromTarget maps back.
     */
    private static PointF computeStickerOffset(BaseScrapModel target, boolean withBorder) {
        Matrix toTarget = new Matrix();
        Matrix fromTarget = new Matrix();
        toTarget.postTranslate(
                -target.getFrame().getCenterX(),
                -target.getFrame().getCenterY());
        toTarget.postRotate(
                -(float) Math.toDegrees(target.getTransform().getAngle()));
        toTarget.postScale(
                1 / target.getTransform().getScale(),
                1 / target.getTransform().getScale());
        toTarget.invert(fromTarget);

        float x = 0f;
        // The start point is the middle of the target's top edge in its local frame, half its
        // height above its center.
        float y = target.getHeight() * -1 / 2;

        if (withBorder) {
            // The border width is a pixel dimension, so toTarget's scale converts it into local
            // units before the point moves up by it, putting the tape past the border instead of
            // on it.
            y -= MatrixUtils.getScale(toTarget) * PicCollageUtils.getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.scrap_border_width);
        }
        float[] dst = new float[]{x, y};
        // Mapping back through fromTarget applies the target's scale, rotation and center again,
        // so the returned point is in collage coordinates.
        fromTarget.mapPoints(dst);
        return new PointF(dst[0], dst[1]);
    }
}
