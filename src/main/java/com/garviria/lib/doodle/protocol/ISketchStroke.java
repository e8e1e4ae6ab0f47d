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
     * Returns a boolean, so adding a point can report that it did not happen.
     */
    boolean addPoint(IPathTuple pathTuple);

    float getWidth();

    IPathTuple getPoint(int index);

    void appendPoint(IPathTuple pathTuple);

    int getColor();

    int getPointCount();

    List<IPathTuple> getPoints();

    RectF getBounds();
}
