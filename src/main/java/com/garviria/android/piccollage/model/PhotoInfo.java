package com.garviria.android.piccollage.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo that can become a scrap: where its image is and how large it is.
 */
public class PhotoInfo implements Parcelable {
    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    private final String sourceUrl;
    private final int width;
    private final int height;

    public PhotoInfo(String sourceUrl, int width, int height) {
        this.sourceUrl = sourceUrl;
        this.width = width;
        this.height = height;
    }

    public String sourceUrl() {
        return sourceUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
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
