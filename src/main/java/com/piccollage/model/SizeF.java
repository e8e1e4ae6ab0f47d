/*
 * Holds a float width and height that can be sent through a Parcel, so a size can ride in an
 * Intent or a saved state. The width is always written first and then the height, and CREATOR
 * reads them back in that same order.
 */
package com.piccollage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A width and a height.
 */
public class SizeF implements Parcelable {
    public static final Creator<SizeF> CREATOR = new Creator<SizeF>() {
        @Override
        public SizeF createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readFloat is the width and the
            // second the height, matching writeToParcel.
            return new SizeF(in.readFloat(), in.readFloat());
        }

        @Override
        public SizeF[] newArray(int size) {
            return new SizeF[size];
        }
    };

    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(width);
        dest.writeFloat(height);
    }
}
