/*
 * Stores a scrap's center point and base size in canvas units. Gson and the Parcel both use the
 * order center x, center y, width, height. The transform's scale is applied elsewhere, so these
 * values stay the unscaled size. BaseScrapModel's width and height getters and setters read and
 * write them directly.
 */
package com.garviria.android.piccollage.model.gson;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Where a scrap sits on the canvas: its center and its size before the transform's scale.
 */
public class FrameModel implements Parcelable, IGsonable {
    public static final Creator<FrameModel> CREATOR = new Creator<FrameModel>() {
        @Override
        public FrameModel createFromParcel(Parcel in) {
            // The constructor's parameters follow the write order, and arguments are evaluated
            // left to right, so each float lands in its own field.
            return new FrameModel(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
        }

        @Override
        public FrameModel[] newArray(int size) {
            return new FrameModel[size];
        }
    };

    @SerializedName("center_x")
    private float centerX;
    @SerializedName("center_y")
    private float centerY;
    @SerializedName("base_width")
    private float baseWidth;
    @SerializedName("base_height")
    private float baseHeight;

    public FrameModel(float centerX, float centerY, float baseWidth, float baseHeight) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Returns a new PointF on each call, so changing it leaves the frame unchanged; use setCenter
     * to move the scrap.
     */
    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    /**
     * @param size the base width and height
     */
    public void setSize(float[] size) {
        // Needs at least two entries, and extra entries are ignored. A one-entry array sets the
        // width and then throws ArrayIndexOutOfBoundsException, leaving the height unchanged.
        this.baseWidth = size[0];
        this.baseHeight = size[1];
    }

    public float getBaseWidth() {
        return baseWidth;
    }

    public void setBaseWidth(float baseWidth) {
        this.baseWidth = baseWidth;
    }

    public float getBaseHeight() {
        return baseHeight;
    }

    public void setBaseHeight(float baseHeight) {
        this.baseHeight = baseHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(centerX);
        dest.writeFloat(centerY);
        dest.writeFloat(baseWidth);
        dest.writeFloat(baseHeight);
    }
}
