package com.garviria.android.piccollage.model.gson;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.model.Slot;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid a collage's photos are laid out in: one slot for each photo, in slot id order.
 */
public class CollageGridModel implements Parcelable, IGsonable {
    public static final Creator<CollageGridModel> CREATOR = new Creator<CollageGridModel>() {
        @Override
        public CollageGridModel createFromParcel(Parcel in) {
            CollageGridModel grid = new CollageGridModel();
            for (int i = in.readInt(); i > 0; i--) {
                grid.slots.add(new Slot(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()));
            }
            return grid;
        }

        @Override
        public CollageGridModel[] newArray(int size) {
            return new CollageGridModel[size];
        }
    };

    @SerializedName("slots")
    private List<Slot> slots = new ArrayList<>();

    public List<Slot> getSlots() {
        return slots;
    }

    /**
     * @throws IndexOutOfBoundsException for a slot the grid doesn't have
     */
    public RectF getRect(int slot, int canvasWidth, int canvasHeight) {
        return slots.get(slot).toRect(canvasWidth, canvasHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(slots.size());
        for (Slot slot : slots) {
            RectF r = slot.toRect(1, 1);
            dest.writeFloat(r.left);
            dest.writeFloat(r.top);
            dest.writeFloat(r.width());
            dest.writeFloat(r.height());
        }
    }
}
