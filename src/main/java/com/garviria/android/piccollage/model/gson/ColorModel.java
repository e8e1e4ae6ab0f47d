/*
 * Wraps one packed ARGB int for the JSON document and the Parcel. One setter takes the packed int
 * and another builds it from separate components.
 */
package com.garviria.android.piccollage.model.gson;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One ARGB colour.
 */
public class ColorModel implements Parcelable, IGsonable {
    public static final Creator<ColorModel> CREATOR = new Creator<ColorModel>() {
        @Override
        public ColorModel createFromParcel(Parcel in) {
            return new ColorModel(in.readInt());
        }

        @Override
        public ColorModel[] newArray(int size) {
            return new ColorModel[size];
        }
    };

    @SerializedName("color")
    private int color;

    /**
     * The no-argument form leaves the colour at 0, which is fully transparent black.
     */
    public ColorModel() {
    }

    public ColorModel(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @param components red, green and blue, then alpha if given (opaque if not), each 0 to 255
     */
    public void setColor(int... components) {
        // Example: setColor(255, 0, 0) gives opaque red 0xFFFF0000, and setColor(255, 0, 0, 128)
        // gives the same red with alpha 128. Fewer than three components throw
        // ArrayIndexOutOfBoundsException, and anything past the fourth is ignored.
        int alpha = components.length > 3 ? components[3] : 255;
        this.color = Color.argb(alpha, components[0], components[1], components[2]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the packed int, which CREATOR passes back to the constructor.
        dest.writeInt(color);
    }
}
