/*
 * Stores one run of PointF points for a stroke, kept in insertion order in an ArrayList. Points
 * come from the constructors or addPoint, are read by index or as the last point, and are parceled
 * as a list of PointF.
 */
package com.garviria.lib.doodle.data;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.lib.doodle.protocol.IPathTuple;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ParcelClassLoader")
public class PointPathTuple
        implements IPathTuple {
    public static final Parcelable.Creator<PointPathTuple> CREATOR
            = new Parcelable.Creator<PointPathTuple>() {
        @Override
        public PointPathTuple createFromParcel(Parcel in) {
            return new PointPathTuple(in);
        }

        @Override
        public PointPathTuple[] newArray(int size) {
            return new PointPathTuple[size];
        }
    };

    // ---------------------------------------------------------------------------------------------

    /**
     * A group of points in current tuple.
     */
    private List<PointF> points;

    // ---------------------------------------------------------------------------------------------

    /**
     * Constructor.
     */
    @SuppressWarnings("WeakerAccess")
    public PointPathTuple() {
        this.points = new ArrayList<>();
    }

    /**
     * Reads back the list written by writeToParcel, using PointF's class loader for the entries.
     */
    private PointPathTuple(Parcel in) {
        this.points = new ArrayList<>();
        in.readList(this.points, PointF.class.getClassLoader());
    }

    /**
     * Starts with one point, so AbsSketchStroke.addTuple will accept the tuple right away.
     */
    public PointPathTuple(float firstX, float firstY) {
        this.points = new ArrayList<>();
        this.addPoint(firstX, firstY);
    }

    /**
     * Copies the references into a new list, so later changes to the caller's list do not affect
     * this tuple, though the PointF objects themselves are shared.
     */
    public PointPathTuple(List<PointF> points) {
        this.points = new ArrayList<>();
        this.points.clear();
        this.points.addAll(points);
    }

    // ---------------------------------------------------------------------------------------------

    public void addPoint(float x, float y) {
        this.points.add(new PointF(x, y));
    }

    @Override
    public PointF getPoint(int index) {
        return this.points.get(index);
    }

    /**
     * Throws IndexOutOfBoundsException when the tuple has no points, since the index becomes -1.
     */
    @Override
    public PointF getLastPoint() {
        return this.points.get(getPointCount() - 1);
    }

    @Override
    public int getPointCount() {
        return this.points.size();
    }

    /**
     * Returns the internal list, not a copy.
     */
    @Override
    public List<PointF> getPoints() {
        return this.points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the point list; the parcel constructor reads exactly this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.points);
    }

    @Override
    public String toString() {
        return "PointPathTuple[" + this.points + "]";
    }
}
