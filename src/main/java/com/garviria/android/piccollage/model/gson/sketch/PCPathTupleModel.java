/*
 * Holds one ordered run of sketch points that can be passed between Android components through a
 * Parcel. Points are appended while a path is built, then read back by index, as the whole list,
 * or as the final point. copy duplicates every point into a fresh list.
 */
package com.garviria.android.piccollage.model.gson.sketch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PCPathTupleModel implements Parcelable {

    public static final Creator<PCPathTupleModel> CREATOR = new Creator<PCPathTupleModel>() {
        @Override
        public PCPathTupleModel createFromParcel(Parcel in) {
            return new PCPathTupleModel(in);
        }

        @Override
        public PCPathTupleModel[] newArray(int size) {
            return new PCPathTupleModel[size];
        }
    };

    private final List<PCTuplePoint> mPoints;

    public PCPathTupleModel() {
        mPoints = new ArrayList<>();
    }

    public PCPathTupleModel(List<PCTuplePoint> points) {
        // Stores the caller's list itself, so later adds through either reference appear in both.
        mPoints = points;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written with the generic writeList; the Parcel constructor below must read it back with
        // readList to match.
        dest.writeList(mPoints);
    }

    public void addPoint(PCTuplePoint pcTuplePoint) {
        mPoints.add(pcTuplePoint);
    }

    public List<PCTuplePoint> getPoints() {
        return mPoints;
    }

    public int getPointSize() {
        return mPoints.size();
    }

    public PCTuplePoint getPointAt(int i) {
        return mPoints.get(i);
    }

    public PCTuplePoint getLastPoint() {
        // Needs at least one point: on an empty list the index is -1 and List.get throws
        // IndexOutOfBoundsException.
        return mPoints.get(mPoints.size() - 1);
    }

    protected PCPathTupleModel(Parcel in) {
        mPoints = new ArrayList<>();
        in.readList(mPoints, PCTuplePoint.class.getClassLoader());
    }

    public PCPathTupleModel copy() {
        final PCPathTupleModel model = new PCPathTupleModel();

        // copy points
        for (PCTuplePoint pcTuplePoint : mPoints) {
            // Each point is copied too, so moving a point in the copy leaves this path unchanged.
            model.mPoints.add(pcTuplePoint.copy());
        }

        return model;
    }
}
