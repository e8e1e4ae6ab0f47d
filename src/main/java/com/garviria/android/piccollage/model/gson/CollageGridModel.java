/*
 * Holds a grid's slots, border and name. It gives each slot's pixel rectangle for a canvas size,
 * and copies, compares and parcels grids. getRect takes a slot by its index in the list, so the
 * order of slots matters. The parcel carries only the slots and borders, never the name, which is
 * why equals leaves the name out: a grid read back from a parcel still equals the one written.
 */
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
            // The count comes first, then four floats per slot, then the two borders, the same
            // order writeToParcel uses. A count of zero reads no slots.
            for (int i = in.readInt(); i > 0; i--) {
                // Arguments are evaluated left to right, so the four floats land as x, y, width
                // and height.
                grid.slots.add(new Slot(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat()));
            }
            grid.setBorderSize(in.readFloat(), in.readFloat());
            return grid;
        }

        @Override
        public CollageGridModel[] newArray(int size) {
            return new CollageGridModel[size];
        }
    };

    @SerializedName("slots")
    private List<Slot> slots = new ArrayList<>();
    /** The gap around each slot, as fractions of the canvas width and height; half of it on each side. */
    @SerializedName("border_size_x")
    private float borderSizeX;
    @SerializedName("border_size_y")
    private float borderSizeY;
    /** How the grid splits the canvas, e.g. "rows [2, 1]"; null for a grid not made by GridFactory. */
    @SerializedName("name")
    private String gridName;

    /**
     * A grid with no slots yet and no border.
     */
    public static CollageGridModel newEmptyFrame() {
        return newEmptyFrame(0f);
    }

    /**
     * A grid with no slots yet and the given border on both axes.
     */
    public static CollageGridModel newEmptyFrame(float border) {
        CollageGridModel grid = new CollageGridModel();
        grid.setBorderSize(border, border);
        return grid;
    }

    /**
     * Returns the live list, so adding to it adds slots to this grid.
     */
    public List<Slot> getSlots() {
        return slots;
    }

    public int getSlotNum() {
        return slots.size();
    }

    public void setBorderSize(float borderSizeX, float borderSizeY) {
        this.borderSizeX = borderSizeX;
        this.borderSizeY = borderSizeY;
    }

    /**
     * The slot on the canvas, less half the border on each side.
     *
     * @throws IndexOutOfBoundsException for a slot the grid doesn't have
     */
    public RectF getRect(int slot, int canvasWidth, int canvasHeight) {
        RectF rect = slots.get(slot).toRect(canvasWidth, canvasHeight);
        // inset shrinks each side by the given amount, so two neighbouring slots end up one full
        // border apart. Example: a border of 0.02 on a 1000 by 800 canvas insets 10 px on the left
        // and right and 8 px on the top and bottom. A slot at x 0 with width 0.5 then becomes left
        // 10, right 490.
        rect.inset(borderSizeX * canvasWidth / 2, borderSizeY * canvasHeight / 2);
        return rect;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    /**
     * A copy that can be changed without changing this grid (slots don't change, so they are shared).
     */
    public CollageGridModel cloneObject() {
        CollageGridModel copy = new CollageGridModel();
        // Adds to the copy's own list, so adding or removing slots on either grid later leaves the
        // other unchanged.
        copy.slots.addAll(slots);
        copy.setBorderSize(borderSizeX, borderSizeY);
        copy.gridName = gridName;
        return copy;
    }

    /**
     * Grids are equal when their slots and borders are; the name, which a parcel doesn't keep, is left out.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CollageGridModel)) return false;
        CollageGridModel that = (CollageGridModel) o;
        // List.equals compares slot by slot in order, so the same slots in a different order make
        // a different grid.
        return slots.equals(that.slots) && borderSizeX == that.borderSizeX && borderSizeY == that.borderSizeY;
    }

    @Override
    public int hashCode() {
        // Combines the same fields equals uses with the usual multiplier of 31. floatToIntBits
        // turns each border into its bit pattern as an int.
        return 31 * (31 * slots.hashCode() + Float.floatToIntBits(borderSizeX)) + Float.floatToIntBits(borderSizeY);
    }

    @Override
    public String toString() {
        // A grid without a name prints "null" in that place.
        return "CollageGridModel{" + gridName + ", " + slots.size() + " slots}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(slots.size());
        for (Slot slot : slots) {
            // toRect(1, 1) returns the fractions themselves, so the four floats written are the
            // slot's x, y, width and height, ready for the reader's Slot constructor.
            RectF r = slot.toRect(1, 1);
            dest.writeFloat(r.left);
            dest.writeFloat(r.top);
            dest.writeFloat(r.width());
            dest.writeFloat(r.height());
        }
        dest.writeFloat(borderSizeX);
        dest.writeFloat(borderSizeY);
    }
}
