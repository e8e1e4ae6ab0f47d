/*
 * A tap keeps its view position and the matrix current when it was made, so the receiver maps it
 * to canvas pixels itself.
 */
package com.garviria.lib.doodle.event;

import com.garviria.lib.doodle.protocol.IMatrix;

import java.util.Locale;

/**
 * A tap at a point of the view, which draws a dot. The matrix maps view points to canvas pixels.
 */
public class TouchEvent extends DoodleEvent {
    public final float x;
    public final float y;
    public final IMatrix matrix;

    public TouchEvent(float x, float y, IMatrix matrix) {
        super("tap");
        this.x = x;
        this.y = y;
        this.matrix = matrix;
    }

    @Override
    public String toString() {
        // Always starts with "tap" and prints one decimal, for example tap(3.0, 4.5).
        return String.format(Locale.ENGLISH, "tap(%.1f, %.1f)", x, y);
    }
}
