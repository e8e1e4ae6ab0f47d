/*
 * Geometry and copying helpers for scrap models: fitting a scrap into a rectangle or a canvas,
 * picking a random tilt, exposing scraps as grid slots, and copying one model's fields into
 * another. Every method is static; the only state is the shared Random behind randomAngle.
 */
package com.garviria.android.piccollage.util;

import android.graphics.RectF;

import com.garviria.android.piccollage.model.ScrapClipPath;
import com.garviria.android.piccollage.model.Slotable;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.piccollage.model.Size;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Placing scraps on the canvas.
 */
public class ScrapUtils {
    /** The largest tilt {@link #randomAngle()} gives, in radians (45 degrees). */
    private static final float MAX_RANDOM_ANGLE = (float) (Math.PI / 4);
    private static final Random random = new Random();

    /**
     * Where a scrap goes to fit a rectangle: its center, its scale and its rotation in degrees.
     */
    public static class Placement {
        public float centerX;
        public float centerY;
        public float scale;
        public float rotation;
    }

    /**
     * New scraps start upright.
     */
    public static float getInitialAngle() {
        return 0f;
    }

    /**
     * Centers the scrap in the rectangle, upright, scaled to fill it (cropping its overflow) or to fit inside it.
     *
     * @param imageSize the image's own size when known; null takes the scrap's base size
     * @return null when the scrap has no size to scale
     */
    public static Placement suggestPlacement(BaseScrapModel model, RectF rect, Size imageSize, boolean fill) {
        // The image's own size is preferred over the model's base size whenever it is given.
        float width = imageSize != null ? imageSize.getWidth() : model.getWidth();
        float height = imageSize != null ? imageSize.getHeight() : model.getHeight();
        // A zero or negative size would divide by zero below, so no placement is offered.
        if (width <= 0 || height <= 0) {
            return null;
        }
        float scaleX = rect.width() / width;
        float scaleY = rect.height() / height;
        Placement placement = new Placement();
        placement.centerX = rect.centerX();
        placement.centerY = rect.centerY();
        // Example: a 200 x 100 image in a 400 x 400 rectangle gives scales 2 and 4; fill takes 4
        // (800 wide, cropped), fit takes 2 (400 x 200 inside).
        placement.scale = fill ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        placement.rotation = 0f;
        return placement;
    }

    /**
     * Copies every field of one scrap into another of the same class, so a renderer's model takes the values of a
     * changed model. Nested models are shared, not copied.
     */
    public static <T extends BaseScrapModel> void copyScrap(T src, T dst) {
        try {
            // Walks from src's runtime class up to Object, so private fields of every superclass
            // are copied too; dst must be of src's class or a subclass of it, or setting a field
            // fails.
            for (Class<?> type = src.getClass(); type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    // Static fields belong to the class, not the instance, so they are skipped.
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(dst, field.get(src));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Rethrown unchecked, so callers need not handle reflection failures.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The scale at which an item fits inside a canvas, keeping its aspect ratio: a 400x400 item on a 1000x800
     * canvas gives 2.
     */
    public static float computeFitScale(int width, int height, int itemWidth, int itemHeight) {
        // A zero item edge divides to infinity, and min then takes the other ratio.
        return Math.min((float) width / itemWidth, (float) height / itemHeight);
    }

    /**
     * A random tilt in radians, between -45 and 45 degrees.
     */
    public static float randomAngle() {
        // nextFloat is in [0, 1), so the result is in [-π/4, π/4); for example 0.75 gives 0.5 *
        // π/4, about 0.39 radians.
        return (random.nextFloat() * 2 - 1) * MAX_RANDOM_ANGLE;
    }

    /**
     * The scraps as grid parts, in the same order: each of its base size, rounded to whole pixels.
     */
    public static List<Slotable> toSlotables(List<? extends BaseScrapModel> scraps) {
        List<Slotable> parts = new ArrayList<>();
        for (final BaseScrapModel scrap : scraps) {
            parts.add(new Slotable() {
                @Override
                public int getWidth() {
                    // Read from the scrap on every call, so a later change to the scrap's size
                    // shows in the slot; Math.round takes 99.5 to 100.
                    return Math.round(scrap.getWidth());
                }

                @Override
                public int getHeight() {
                    return Math.round(scrap.getHeight());
                }

                @Override
                public boolean isIntrinsicallySlotable() {
                    return true;
                }
            });
        }
        return parts;
    }

    public static ScrapClipPath toClipPath(ImageScrapModel model) {
        return new ScrapClipPath(model.getClippingPath().getPath());
    }
}
