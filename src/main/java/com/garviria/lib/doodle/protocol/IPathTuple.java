package com.garviria.lib.doodle.protocol;

import android.graphics.PointF;
import android.os.Parcelable;

import java.util.List;

/**
 * A tuple of points that depict the path of a stroke.
 * It must supply the abstraction of points.
 */
public interface IPathTuple extends Parcelable {

    /**
     * The last point of the tuple, returned as its own accessor alongside getPoint.
     */
    PointF getLastPoint();

    /**
     * Reads one point by index; getPointCount gives how many exist.
     */
    PointF getPoint(int index);

    /**
     * @return the number of points
     */
    int getPointCount();

    /**
     * @return all points
     */
    List<PointF> getPoints();
}
