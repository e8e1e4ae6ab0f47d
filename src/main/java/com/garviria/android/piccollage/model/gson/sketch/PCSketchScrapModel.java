/*
 * Makes a sketch into a collage scrap: the base scrap model carries the type tag, frame and
 * transform, and this subclass adds the sketch itself. New scraps start with a zero frame and a
 * fresh transform, which setSketchAndAssignNewBoundary then sizes to the sketch's bounding box.
 * Gson can build instances through createInstance, and parceling writes the base state first and
 * the sketch after it.
 */
package com.garviria.android.piccollage.model.gson.sketch;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.FrameModel;
import com.garviria.android.piccollage.model.gson.TransformModel;
import com.google.gson.annotations.SerializedName;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * As a Gson InstanceCreator, createInstance supplies a fully built scrap with its frame and
 * transform already set.
 */
public class PCSketchScrapModel extends BaseScrapModel implements InstanceCreator<PCSketchScrapModel> {

    public static final Creator<PCSketchScrapModel> CREATOR = new Creator<PCSketchScrapModel>() {
        @Override
        public PCSketchScrapModel createFromParcel(Parcel in) {
            return new PCSketchScrapModel(in);
        }

        @Override
        public PCSketchScrapModel[] newArray(int size) {
            return new PCSketchScrapModel[size];
        }
    };

    public static final String TYPE_SKETCH_SCRAP = "sketch";

    @SerializedName(value = "sketch")
    private PCSketchModel mSketchModel;

    public PCSketchScrapModel() {
        // The type tag handed to the base class marks this scrap as a sketch scrap.
        super(TYPE_SKETCH_SCRAP);
        setFrame(new FrameModel(0, 0, 0, 0));
        setTransform(new TransformModel(0, 1));
    }

    @Override
    public PCSketchScrapModel createInstance(Type type) {
        return new PCSketchScrapModel();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields; the Parcel constructor reads in the same order, super
        // first, then the sketch.
        dest.writeParcelable(mSketchModel, flags);
    }

    public PCSketchModel getSketch() {
        return mSketchModel;
    }

    public void setSketch(PCSketchModel model) {
        this.mSketchModel = model;
    }

    /**
     * Sets the sketch and resets the frame to the given boundary,
     * with unit scale and no rotation.
     */
    public void setSketchAndAssignNewBoundary(PCSketchModel model, RectF boundary) {
        this.mSketchModel = model;

        // now set the position and scale properly
        getFrame().setCenter(boundary.centerX(), boundary.centerY());
        // The frame takes the boundary's center and size: a boundary of left 10, top 20, right
        // 110, bottom 70 gives center (60, 45), base width 100 and base height 50.
        getFrame().setBaseWidth(boundary.width());
        getFrame().setBaseHeight(boundary.height());
        getTransform().setScale(1);
        getTransform().setAngle(0);
    }

    private PCSketchScrapModel(Parcel in) {
        super(in);
        // Read last, after super(in) has consumed the base fields.
        mSketchModel = in.readParcelable(PCSketchModel.class.getClassLoader());
    }
}
