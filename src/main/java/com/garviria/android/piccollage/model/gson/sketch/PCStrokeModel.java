/*
 * Describes one drawn stroke: its color, its width and the list of point paths that make it up. A
 * stroke whose color has zero alpha counts as an eraser stroke. The stroke travels through a
 * Parcel as paths, then color, then width, and copy makes new path lists while keeping the color
 * object shared.
 */
package com.garviria.android.piccollage.model.gson.sketch;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.model.gson.ColorModel;

import java.util.ArrayList;
import java.util.List;

public class PCStrokeModel implements Parcelable {
    public static final Creator<PCStrokeModel> CREATOR = new Creator<PCStrokeModel>() {
        @Override
        public PCStrokeModel createFromParcel(Parcel source) {
            return new PCStrokeModel(source);
        }

        @Override
        public PCStrokeModel[] newArray(int size) {
            return new PCStrokeModel[size];
        }
    };

    /**
     * Color holder; isEraser reads its alpha channel.
     */
    ColorModel mColor;

    /**
     * Paths of points in drawing order; each is a PCPathTupleModel.
     */
    List<PCPathTupleModel> mPathTuples;

    /**
     * Stroke width; left at 0 by the no-arg constructor until setWidth is called.
     */
    float mWidth;

    public PCStrokeModel() {
        mColor = new ColorModel();
        mPathTuples = new ArrayList<>();
    }

    public PCStrokeModel(int color, float width, List<PCPathTupleModel> pathTuples) {
        this.mColor = new ColorModel(color);
        this.mWidth = width;
        // Keeps the caller's list itself, so later changes through either reference show up in
        // both.
        mPathTuples = pathTuples;
    }

    public boolean isEraser() {
        // Only alpha counts: a color of 0x00FFFFFF has alpha 0 and is an eraser, while 0xFF000000
        // is not.
        return Color.alpha(mColor.getColor()) == 0;
    }

    public int getColor() {
        return mColor.getColor();
    }

    public void setColor(int color) {
        this.mColor.setColor(color);
    }

    public void setColor(int... colors) {
        // Hands the varargs array straight to the ColorModel, which decides how the values are
        // combined.
        this.mColor.setColor(colors);
    }

    public float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public int getPathTupleSize() {
        return mPathTuples.size();
    }

    public void addPathTuple(PCPathTupleModel pathTupleModel) {
        mPathTuples.add(pathTupleModel);
    }

    public List<PCPathTupleModel> getPathTuples() {
        return mPathTuples;
    }

    public PCPathTupleModel getPathTupleAt(int i) {
        return mPathTuples.get(i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is paths, color, width; the Parcel constructor must read these in the same
        // order.
        dest.writeTypedList(mPathTuples);
        dest.writeParcelable(mColor, flags);
        dest.writeFloat(mWidth);
    }

    protected PCStrokeModel(Parcel in) {
        mPathTuples = in.createTypedArrayList(PCPathTupleModel.CREATOR);
        mColor = in.readParcelable(ColorModel.class.getClassLoader());
        mWidth = in.readFloat();
    }

    public PCStrokeModel copy() {
        final PCStrokeModel copied = new PCStrokeModel();

        // copy the color (shares the same ColorModel instance)
        copied.mColor = this.mColor;

        // copy the stroke width
        copied.mWidth = this.mWidth;

        // copy the points
        copied.mPathTuples = new ArrayList<>();
        for (PCPathTupleModel ptm : this.mPathTuples) {
            // Each path is copied, so edits to the copy's points leave this stroke unchanged.
            copied.mPathTuples.add(ptm.copy());
        }

        return copied;
    }
}
