/*
 * Represents a whole sketch as an ordered list of strokes that can be sent through a Parcel and
 * deep-copied. Strokes are appended as they are drawn, and the list order is kept through
 * parceling and copying. copy delegates to each stroke's own copy.
 */
package com.garviria.android.piccollage.model.gson.sketch;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PCSketchModel implements Parcelable {
    public static final Creator<PCSketchModel> CREATOR = new Creator<PCSketchModel>() {
        @Override
        public PCSketchModel createFromParcel(Parcel in) {
            return new PCSketchModel(in);
        }

        @Override
        public PCSketchModel[] newArray(int size) {
            return new PCSketchModel[size];
        }
    };

    /**
     * Package-visible, so classes in this package can read or replace the list directly.
     */
    List<PCStrokeModel> mStrokes;

    public PCSketchModel() {
        mStrokes = new ArrayList<>();
    }

    public PCSketchModel(List<PCStrokeModel> strokes) {
        this.mStrokes = strokes;
    }

    public void addStroke(PCStrokeModel strokeModel) {
        mStrokes.add(strokeModel);
    }

    public List<PCStrokeModel> getStrokes() {
        return mStrokes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList here pairs with createTypedArrayList(PCStrokeModel.CREATOR) in the Parcel
        // constructor, so both sides must stay typed lists of strokes.
        dest.writeTypedList(mStrokes);
    }

    protected PCSketchModel(Parcel in) {
        mStrokes = in.createTypedArrayList(PCStrokeModel.CREATOR);
    }

    public PCSketchModel copy() {
        PCSketchModel copied = new PCSketchModel();
        // Replaces the list the no-arg constructor made, leaving an empty list that is then filled
        // with one copied stroke per original, in the same order.
        copied.mStrokes = new ArrayList<>();
        for(PCStrokeModel psm : this.mStrokes) {
            copied.mStrokes.add(psm.copy());
        }
        return copied;
    }
}
