/*
 * Represents one 2D point of a sketch path with public float coordinates. Equality and hashing
 * compare the raw coordinates, and the point travels through a Parcel as x then y. copy returns a
 * new point with the same values.
 */
package com.garviria.android.piccollage.model.gson.sketch;

import android.os.Parcel;
import android.os.Parcelable;

public class PCTuplePoint implements Parcelable {
    public static final Creator<PCTuplePoint> CREATOR = new Creator<PCTuplePoint>() {
        @Override
        public PCTuplePoint createFromParcel(Parcel source) {
            return new PCTuplePoint(source);
        }

        @Override
        public PCTuplePoint[] newArray(int size) {
            return new PCTuplePoint[size];
        }
    };

    public float x;

    public float y;

    public PCTuplePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    protected PCTuplePoint(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PCTuplePoint that = (PCTuplePoint) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(that.x, x) != 0) {
            return false;
        }
        return Float.compare(that.y, y) == 0;

    }

    @Override
    public int hashCode() {
        // Because -0.0f == +0.0f, both zeros hash to 0 here; the point (0, 0) therefore hashes to
        // 0.
        final int result = (x != +0.0f ? Float.floatToIntBits(x) : 0);
        return 31 * result + (y != +0.0f ? Float.floatToIntBits(y) : 0);
    }

    @Override
    public String toString() {
        return "PCTuplePoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }

    public PCTuplePoint copy() {
        return new PCTuplePoint(this.x, this.y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // x is written before y, the order the Parcel constructor reads them in.
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
    }
}
