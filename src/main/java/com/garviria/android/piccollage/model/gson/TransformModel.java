/*
 * Stores a scrap's angle and scale. Gson serializes it, it is passed as a Parcelable, and it can
 * be changed through its setters, so copy gives a caller its own instance.
 */
package com.garviria.android.piccollage.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A scrap's rotation (radians) and scale about its frame's center.
 */
public class TransformModel implements Parcelable, IGsonable {
    public static final Creator<TransformModel> CREATOR = new Creator<TransformModel>() {
        @Override
        public TransformModel createFromParcel(Parcel in) {
            // Reads the angle and then the scale, the order writeToParcel writes them and the
            // order the constructor takes.
            return new TransformModel(in.readFloat(), in.readFloat());
        }

        @Override
        public TransformModel[] newArray(int size) {
            return new TransformModel[size];
        }
    };

    @SerializedName("angle")
    private float angle;
    @SerializedName("scale")
    private float scale;

    public TransformModel(float angle, float scale) {
        this.angle = angle;
        this.scale = scale;
    }

    /**
     * Returns an independent instance, so setting the angle or scale on the copy leaves this one
     * unchanged.
     */
    public TransformModel copy() {
        return new TransformModel(angle, scale);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(angle);
        dest.writeFloat(scale);
    }
}
