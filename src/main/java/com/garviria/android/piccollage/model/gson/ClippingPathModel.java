/*
 * Stores a scrap's outline points for JSON and Parcel, plus a derived path that is kept only in
 * memory. Only the stored path travels through Gson and the Parcel. The adjusted path is
 * transient, so it is null after every load until some caller supplies it through setAdjustedPath.
 */
package com.garviria.android.piccollage.model.gson;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline an image scrap is cut out along, as points in fractions of the scrap's size.
 */
public class ClippingPathModel implements Parcelable, IGsonable {
    public static final Creator<ClippingPathModel> CREATOR = new Creator<ClippingPathModel>() {
        @Override
        public ClippingPathModel createFromParcel(Parcel in) {
            // createTypedArrayList reads what writeTypedList wrote, so a parceled model arrives
            // with a new list of points and no adjusted path.
            return new ClippingPathModel(in.createTypedArrayList(PointF.CREATOR));
        }

        @Override
        public ClippingPathModel[] newArray(int size) {
            return new ClippingPathModel[size];
        }
    };

    @SerializedName("path")
    private List<PointF> path = new ArrayList<>();
    /**
     * Stays null until set; ImageScrapModel.needToAdjustClippingPath checks exactly for this null.
     */
    private transient List<PointF> adjustedPath;

    public ClippingPathModel(List<PointF> path) {
        // Keeps the caller's list itself, so later changes to that list show up in the model.
        this.path = path;
    }

    public List<PointF> getPath() {
        return path;
    }

    public List<PointF> getAdjustedPath() {
        return adjustedPath;
    }

    public void setAdjustedPath(List<PointF> adjustedPath) {
        this.adjustedPath = adjustedPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(path);
    }
}
