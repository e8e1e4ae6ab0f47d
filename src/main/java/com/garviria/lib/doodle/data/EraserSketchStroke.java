/*
 * Defines the eraser stroke: it reports isEraser as true, ignores color changes, and parcels its
 * color, width, tuples and bounds.
 */
package com.garviria.lib.doodle.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.lib.doodle.protocol.ISketchStroke;

import java.util.ArrayList;

@SuppressWarnings("ParcelClassLoader")
public class EraserSketchStroke extends AbsSketchStroke {
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static final Parcelable.Creator<EraserSketchStroke> CREATOR
            = new Parcelable.Creator<EraserSketchStroke>() {
        @Override
        public EraserSketchStroke createFromParcel(Parcel in) {
            return new EraserSketchStroke(in);
        }

        @Override
        public EraserSketchStroke[] newArray(int size) {
            return new EraserSketchStroke[size];
        }
    };

    // ---------------------------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public EraserSketchStroke() {
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public boolean isEraser() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes color, width, the tuple list and the four bound edges in this order; the parcel
     * constructor reads them back in the same order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.color);
        dest.writeFloat(this.width);
        dest.writeList(this.tuples);
        dest.writeFloatArray(new float[]{bounds.left, bounds.top, bounds.right, bounds.bottom});
    }

    private EraserSketchStroke(Parcel in) {
        this.color = in.readInt();
        this.width = in.readFloat();

        // Tuple entries are unparceled with PointPathTuple's class loader.
        this.tuples = new ArrayList<>();
        in.readList(this.tuples, PointPathTuple.class.getClassLoader());

        float[] floats = new float[4];
        in.readFloatArray(floats);
        this.bounds.set(floats[0], floats[1], floats[2], floats[3]);
    }

    /**
     * Leaves color untouched and returns this, so an eraser's color stays 0 unless a parcel set
     * it.
     */
    @Override
    public ISketchStroke setColor(int color) {
        return this;
    }
}
