/*
 * Defines the pen stroke, which keeps the base class's color and width handling and adds only
 * Parcelable support.
 */
package com.garviria.lib.doodle.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings("ParcelClassLoader")
public class PenSketchStroke extends AbsSketchStroke {
    /**
     * Rebuilds a PenSketchStroke through the private parcel constructor.
     */
    public static final Parcelable.Creator<PenSketchStroke> CREATOR
            = new Parcelable.Creator<PenSketchStroke>() {
        @Override
        public PenSketchStroke createFromParcel(Parcel in) {
            return new PenSketchStroke(in);
        }

        @Override
        public PenSketchStroke[] newArray(int size) {
            return new PenSketchStroke[size];
        }
    };

    // ---------------------------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public PenSketchStroke() {
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout is color, width, tuple list, then the four bound edges as a float array; the
     * constructor below must read in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.color);
        dest.writeFloat(this.width);
        dest.writeList(this.tuples);
        dest.writeFloatArray(new float[]{bounds.left, bounds.top, bounds.right, bounds.bottom});
    }

    private PenSketchStroke(Parcel in) {
        this.color = in.readInt();
        this.width = in.readFloat();

        this.tuples = new ArrayList<>();
        in.readList(this.tuples, PointPathTuple.class.getClassLoader());

        // The bounds are restored as written, not rebuilt from the tuples, so an inverted box from
        // an empty stroke comes back inverted.
        float[] floats = new float[4];
        in.readFloatArray(floats);
        this.bounds.set(floats[0], floats[1], floats[2], floats[3]);
    }
}
