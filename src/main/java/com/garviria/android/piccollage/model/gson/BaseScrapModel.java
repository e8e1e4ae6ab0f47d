/*
 * Holds the id, type tag, frame, transform, z order and grid slot that every scrap shares, and
 * writes them both to JSON through Gson and to a Parcel. A subclass's Parcel constructor calls
 * this one first and then reads its own fields. Its writeToParcel calls super first, so both sides
 * keep the same order. Width and height go through the frame, so a frame must be set before they
 * are used.
 */
package com.garviria.android.piccollage.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The fields every scrap of a collage has. The "type" key tells the JSON reader which subclass a scrap is.
 */
public abstract class BaseScrapModel implements Parcelable, IGsonable {
    /**
     * Seeded with the clock when the class loads and incremented atomically. Scraps created in one
     * process, even on different threads, therefore get distinct ids larger than that load time in
     * milliseconds.
     */
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    @SerializedName("id")
    private long id;
    @SerializedName("type")
    private String type;
    @SerializedName("frame")
    private FrameModel frame;
    @SerializedName("transform")
    private TransformModel transform;
    @SerializedName("z")
    private int z;
    @SerializedName("grid_slot_id")
    private int gridSlotId = -1;

    /**
     * Every newly built scrap takes the next id. A scrap read from JSON or a Parcel ends up with
     * its stored id instead.
     */
    protected BaseScrapModel(String type) {
        this.id = nextId.incrementAndGet();
        this.type = type;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one means changing the other and
     * every subclass that reads after these fields.
     */
    protected BaseScrapModel(Parcel in) {
        id = in.readLong();
        type = in.readString();
        // readParcelable gives back null when null was written, so an unset frame or transform
        // survives the round trip as null.
        frame = in.readParcelable(FrameModel.class.getClassLoader());
        transform = in.readParcelable(TransformModel.class.getClassLoader());
        z = in.readInt();
        gridSlotId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(type);
        dest.writeParcelable(frame, flags);
        dest.writeParcelable(transform, flags);
        dest.writeInt(z);
        dest.writeInt(gridSlotId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public FrameModel getFrame() {
        return frame;
    }

    public void setFrame(FrameModel frame) {
        this.frame = frame;
    }

    public TransformModel getTransform() {
        return transform;
    }

    public void setTransform(TransformModel transform) {
        this.transform = transform;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public int getGridSlotId() {
        return gridSlotId;
    }

    public void setGridSlotId(int gridSlotId) {
        this.gridSlotId = gridSlotId;
    }

    /**
     * Throws NullPointerException while no frame is set. The value is the base size, before the
     * transform's scale.
     */
    public float getWidth() {
        return frame.getBaseWidth();
    }

    public float getHeight() {
        return frame.getBaseHeight();
    }

    public void setWidth(float width) {
        frame.setBaseWidth(width);
    }

    public void setHeight(float height) {
        frame.setBaseHeight(height);
    }
}
