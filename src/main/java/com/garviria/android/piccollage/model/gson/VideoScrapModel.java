package com.garviria.android.piccollage.model.gson;

import android.os.Parcel;

/**
 * A video scrap.
 */
public class VideoScrapModel extends BaseScrapModel {
    public static final String TYPE_VIDEO_SCRAP = "video";

    public static final Creator<VideoScrapModel> CREATOR = new Creator<VideoScrapModel>() {
        @Override
        public VideoScrapModel createFromParcel(Parcel in) {
            return new VideoScrapModel(in);
        }

        @Override
        public VideoScrapModel[] newArray(int size) {
            return new VideoScrapModel[size];
        }
    };

    private VideoScrapModel(Parcel in) {
        super(in);
    }
}
