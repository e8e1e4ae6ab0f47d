/*
 * Holds one photo's image address and pixel size, and carries it between components as a
 * Parcelable. Identity is the address alone, so equals and hashCode ignore the size, which
 * setWidth and setHeight may change after creation.
 */
package com.garviria.android.piccollage.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A photo that can become a scrap: where its image is and how large it is.
 */
public class PhotoInfo implements Parcelable {
    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            // Reads back in the order writeToParcel writes: address, then width, then height. Java
            // evaluates arguments left to right, so width is read before height.
            return new PhotoInfo(in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    /**
     * Being final keeps the hash key fixed while width and height change, so a PhotoInfo in a
     * HashSet can still be found after its size is set.
     */
    private final String sourceUrl;
    private int width;
    private int height;

    public PhotoInfo(String sourceUrl, int width, int height) {
        this.sourceUrl = sourceUrl;
        this.width = width;
        this.height = height;
    }

    public String sourceUrl() {
        return sourceUrl;
    }

    /**
     * The image to show in a small cell: a device photo has no other than itself.
     */
    public String thumbnailUrl() {
        return sourceUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The picker's lists write back the size of the image they loaded.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * One photo is one image, whatever size was read for it: selections compare by address.
     */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null addresses as equal.
        return o instanceof PhotoInfo && TextUtils.equals(sourceUrl, ((PhotoInfo) o).sourceUrl);
    }

    @Override
    public int hashCode() {
        // A null address hashes to 0, which agrees with equals treating two nulls as equal.
        return sourceUrl == null ? 0 : sourceUrl.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
