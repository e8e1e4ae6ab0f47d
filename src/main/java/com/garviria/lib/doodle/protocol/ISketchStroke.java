package com.garviria.lib.doodle.protocol;

import android.graphics.RectF;
import android.os.Parcelable;

import java.util.List;

/**
 * A stroke is a path to be drawn with width and color. A path contains one
 * or more points.
 */
public interface ISketchStroke extends Parcelable {

    /**
     * Both setWidth and setColor return this stroke, so calls can be chained.
     */
    ISketchStroke setWidth(float width);

    ISketchStroke setColor(int color);

    boolean isEraser();

    /**
     * Returns a boolean, so adding a tuple can report that it did not happen.
     */
    boolean addTuple(IPathTuple pathTuple);

    float getWidth();

    IPathTuple getTuple(int index);

    void appendTuple(IPathTuple pathTuple);

    int getColor();

    int getTupleCount();

    List<IPathTuple> getTuples();

    RectF getBounds();
}
