/*
 * Pinch events carry flags set by one of four factories, so a reader tells start, move,
 * transformed move, end and cancel apart by the flags and not by the name. The name only feeds
 * toString. Each event keeps the matrix as given and copies the two finger positions into new
 * points.
 */
package com.garviria.lib.doodle.event;

import android.graphics.PointF;

import com.garviria.lib.doodle.protocol.IMatrix;

/**
 * A two-finger pinch on the canvas: its start, a move, or its end (neither start nor move; cancelled
 * when the system took the gesture away), with the two finger points in the view. The canvas sends
 * them with the matrix of the pinch so far, the identity when it starts; a move turned into the
 * canvas' new matrix is "transformed".
 */
public class CanvasChangeEvent extends DoodleEvent {
    public final boolean isStart;
    public final boolean isMove;
    public final boolean transformed;
    public final boolean cancelled;
    public final IMatrix matrix;
    public final PointF firstPoint;
    public final PointF secondPoint;

    /**
     * Private, so the flags only ever appear in the four combinations that the factories set.
     */
    private CanvasChangeEvent(String name, boolean isStart, boolean isMove, boolean transformed,
                              boolean cancelled, IMatrix matrix,
                              float x1, float y1, float x2, float y2) {
        super(name);
        this.isStart = isStart;
        this.isMove = isMove;
        this.transformed = transformed;
        this.cancelled = cancelled;
        this.matrix = matrix;
        // New points are built from the floats, so the event shares no PointF with whoever sent
        // it.
        this.firstPoint = new PointF(x1, y1);
        this.secondPoint = new PointF(x2, y2);
    }

    public static CanvasChangeEvent start(IMatrix matrix, float x1, float y1, float x2, float y2) {
        return new CanvasChangeEvent("pinch start", true, false, false, false, matrix, x1, y1, x2, y2);
    }

    public static CanvasChangeEvent move(IMatrix matrix, float x1, float y1, float x2, float y2) {
        return new CanvasChangeEvent("pinch move", false, true, false, false, matrix, x1, y1, x2, y2);
    }

    public static CanvasChangeEvent end(IMatrix matrix, boolean cancelled, float x1, float y1, float x2, float y2) {
        // An end never has isStart, isMove or transformed set. Only cancelled tells a cancel from
        // a normal end, and the name follows it.
        return new CanvasChangeEvent(cancelled ? "pinch cancel" : "pinch end", false, false, false, cancelled,
                matrix, x1, y1, x2, y2);
    }

    /**
     * A move carrying the canvas' new matrix.
     */
    public static CanvasChangeEvent of(IMatrix matrix, float x1, float y1, float x2, float y2) {
        // Both isMove and transformed are set, so code that checks only isMove still treats this
        // as a move.
        return new CanvasChangeEvent("pinch transform", false, true, true, false, matrix, x1, y1, x2, y2);
    }

    @Override
    public String toString() {
        return super.toString() + " " + firstPoint + " " + secondPoint;
    }
}
