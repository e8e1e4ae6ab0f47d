/*
 * A drawing finger's event keeps its view position, its phase and the matrix in force when it was
 * made. Down wins over move, so the name is "down" whenever isDown is set.
 */
package com.garviria.lib.doodle.event;

import com.garviria.lib.doodle.protocol.IMatrix;

import java.util.Locale;

/**
 * One finger drawing: down (isDown), a move (isMove) or up (neither), at a point of the view.
 * The matrix maps view points to canvas pixels.
 */
public class MoveEvent extends DoodleEvent {
    public final float x;
    public final float y;
    public final boolean isDown;
    public final boolean isMove;
    public final IMatrix matrix;

    public MoveEvent(float x, float y, boolean isDown, boolean isMove, IMatrix matrix) {
        super(isDown ? "down" : isMove ? "move" : "up");
        this.x = x;
        this.y = y;
        this.isDown = isDown;
        this.isMove = isMove;
        this.matrix = matrix;
    }

    @Override
    public String toString() {
        // Prints one decimal with English digits; for example, 12.34 and 45.66 print as
        // "move(12.3, 45.7)".
        return String.format(Locale.ENGLISH, "%s(%.1f, %.1f)", super.toString(), x, y);
    }
}
