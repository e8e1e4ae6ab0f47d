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

    public Collage decorate(Collage collage, MagicConfig ci) {
        if (ci.hasWashitape) {
            // Requires ci.theme to be set already by ThemeManager.applyTheme.
            layoutStickers(ci.theme, collage);
        }
        return collage;
    }

    private static void layoutStickers(MagicTheme theme, Collage collage) {
        int minSize = (int) (collage.getWidth() * .2f);
        int maxSize = (int) (collage.getWidth() * .14f);

        int currentZ = 1;

        List<ImageScrapModel> images = collage.getImageScraps();
        List<Boolean> mask = pickStickerMask(images.size());

        for (int i = 0; i < images.size(); i++) {
            ImageScrapModel target = images.get(i);

            // All image z values are rewritten so each sticker sits directly above its image. Text
            // scraps are then placed above everything.
            target.setZ(currentZ++);

            if (mask.get(i)) {
                ImageScrapModel sticker =
                        ImageScrapModel.newEmptyInstance(0, false);
                sticker.setIsSticker(true);
                sticker.getImage().setIsTile(false);
                sticker.getImage().setSourceUrl(theme.config.getWashiTape());

                Size size = theme.config.getWashiTapeSize();
                float minScale = maxSize;


                float widthPx = Math.max(target.getWidth(), target.getHeight()) * .3f;
                // Clamped between 0.14 and 0.2 of the collage width. With width 1000, the range is
                // 140..200; a 400px longest side gives 120, which rises to 140.
                float pinScale = Math.max(minScale, Math.min(minSize, widthPx));

                sticker.getTransform()
                        .setScale(pinScale / size.getWidth());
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

        for (BaseScrapModel model : collage.getScraps()) {
            if (model instanceof TextScrapModel) {
                model.setZ(currentZ++);
            }
        }
    }

    private static List<Boolean> pickStickerMask(int count) {
        List<Boolean> mask = new ArrayList<>(count);
        List<Integer> numbers = new ArrayList<>(count);

        for (int i = 0; i < count; i++) {
            mask.add(true);
            numbers.add(i);
        }

        Collections.shuffle(numbers, random);
        int quack;
        // Up to three images all get stickers. Above three, two randomly chosen images go without.
        if (count <= 3) {
            quack = 0;
        } else {
            quack = 2;
        }

        Iterator<Integer> iterator = numbers.iterator();
        while (iterator.hasNext() && quack > 0) {
            mask.set(iterator.next(), false);
            quack--;
        }

        return mask;
    }

    /**
     * gsRotate maps collage coordinates into the target's own unrotated, unscaled frame, and
     * gsInversed maps back.
     */
    private static PointF computeStickerOffset(BaseScrapModel target, boolean withBorder) {
        Matrix gsRotate = new Matrix();
        Matrix gsInversed = new Matrix();
        gsRotate.postTranslate(
                -target.getFrame().getCenterX(),
                -target.getFrame().getCenterY());
        gsRotate.postRotate(
                -(float) Math.toDegrees(target.getTransform().getAngle()));
        gsRotate.postScale(
                1 / target.getTransform().getScale(),
                1 / target.getTransform().getScale());
        gsRotate.invert(gsInversed);

        float x = 0f;
        // The point starts at the middle of the target's top edge, where negative y is up.
        float y = target.getHeight() * -1 / 2;

        if (withBorder) {
            // With a border, the point moves further up by the border width, scaled into the
            // target's frame.
            y -= MatrixUtils.getScale(gsRotate) * PicCollageUtils.getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.scrap_border_width);
        }
        float[] dst = new float[]{x, y};
        gsInversed.mapPoints(dst);
        return new PointF(dst[0], dst[1]);
    }
}
