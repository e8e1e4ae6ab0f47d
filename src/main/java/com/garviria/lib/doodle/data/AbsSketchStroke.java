/*
 * Holds the state shared by drawn strokes: color, width, an ordered list of path tuples and a
 * running bounding box. addTuple and appendTuple both add a tuple and widen the box through
 * extendBounds, so the box only grows for the life of a stroke. Subclasses supply the parcel code
 * and can override isEraser and setColor.
 */
package com.garviria.lib.doodle.data;

import android.graphics.PointF;
import android.graphics.RectF;

import com.garviria.lib.doodle.protocol.IPathTuple;
import com.garviria.lib.doodle.protocol.ISketchStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * The box starts inverted, with left and top at Float.MAX_VALUE and right and bottom at
 * -Float.MAX_VALUE, so the first extendBounds call sets all four edges to that one point.
 */
@SuppressWarnings("ParcelClassLoader")
abstract class AbsSketchStroke implements ISketchStroke {
    // ---------------------------------------------------------------------------------------------

    /**
     * The stroke color.
     */
    protected int color;

    /**
     * The stoke width.
     */
    protected float width;

    /**
     * The list of path tuples.
     */
    protected List<IPathTuple> tuples = new ArrayList<>();

    /**
     * The cached bounds.
     */
    protected RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE,
            -Float.MAX_VALUE, -Float.MAX_VALUE);

    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean isEraser() {
        // Subclasses override this; EraserSketchStroke always reports true.
        return false;
    }

    @Override
    public ISketchStroke setWidth(float value) {
        // Returns this so the call can be chained after construction.
        this.width = value;
        return this;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public ISketchStroke setColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public int getColor() {
        return color;
    }

    /**
     * Rejects null and empty tuples with false; otherwise the tuple's last point widens the box,
     * and the result is that of List.add.
     */
    @Override
    public boolean addTuple(IPathTuple pathTuple) {
        if (pathTuple == null || pathTuple.getPointCount() == 0) {
            return false;
        }

        PointF last = pathTuple.getPoint(pathTuple.getPointCount() - 1);
        extendBounds(last.x, last.y);
        return tuples.add(pathTuple);
    }

    @Override
    public IPathTuple getTuple(int pos) {
        return tuples.get(pos);
    }

    @Override
    public int getTupleCount() {
        return tuples.size();
    }

    /**
     * Unlike addTuple there is no null or empty check, so the tuple must hold at least one point
     * for getPoint(0) to succeed on a list-backed tuple such as PointPathTuple.
     */
    @Override
    public void appendTuple(IPathTuple pathTuple) {
        // Extends the bounds by the tuple's first point and appends the tuple.
        PointF first = pathTuple.getPoint(0);
        extendBounds(first.x, first.y);
        tuples.add(pathTuple);
    }

    /**
     * Returns the internal list, not a copy, so tuples added through it skip extendBounds.
     */
    @Override
    public List<IPathTuple> getTuples() {
        return tuples;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    @Override
    public String toString() {
        return "stroke{" +
                                                                                ", color=" + color +
                                                                                ", width=" + width +
                                                                                ", pathTupleList=" + tuples +
                '}';
    }

    /**
     * Moves an edge only when the point lies outside it, e.g. box (1,1)-(3,3) and point (5,0) give
     * (1,0)-(5,3).
     */
    @SuppressWarnings({"SuspiciousNameCombination", "WeakerAccess"})
    protected void extendBounds(float x, float y) {
        bounds.left = Math.min(bounds.left, x);
        bounds.top = Math.min(bounds.top, y);
        bounds.right = Math.max(bounds.right, x);
        bounds.bottom = Math.max(bounds.bottom, y);
    }
}
