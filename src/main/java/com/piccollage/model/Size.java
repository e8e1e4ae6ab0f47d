/*
 * An immutable width and height that can be written to a Parcel; writeToParcel and the Parcel
 * constructor must keep the same order, width then height.
 */
package com.piccollage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A width and a height in pixels, e.g. the size of a template image.
 */
public class Size implements Parcelable {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSquare() {
        // Uses exact equality: 100 by 100 is square, 100 by 101 is not.
        return width == height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
    }

    protected Size(Parcel in) {
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Android needs this static CREATOR field to rebuild a Size from a Parcel.
     */
    public static final Creator<Size> CREATOR = new Creator<Size>() {
        @Override
        public Size createFromParcel(Parcel in) {
            return new Size(in);
        }

        @Override
        public Size[] newArray(int size) {
            return new Size[size];
        }
    };
}
