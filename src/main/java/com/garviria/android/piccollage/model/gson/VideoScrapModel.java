/*
 * Extends the image scrap with a VideoModel holding the video's title, source URL and three
 * thumbnail URLs, which Gson fills from the "video" key. A parcel holds ImageScrapModel's fields
 * first and the five video strings after, and the Parcel constructor reads them back in that same
 * order. The private no-argument constructor tags the scrap with TYPE_VIDEO_SCRAP.
 */
package com.garviria.android.piccollage.model.gson;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * A video scrap: an image scrap showing the video's thumbnail, with the video it plays.
 */
public class VideoScrapModel extends ImageScrapModel {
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

    @SerializedName("video")
    private VideoModel video = new VideoModel();

    private VideoScrapModel() {
        super(TYPE_VIDEO_SCRAP);
    }

    private VideoScrapModel(Parcel in) {
        // The superclass reads first because writeToParcel writes its fields first. The strings
        // then follow in the order title, source, default, medium, high.
        super(in);
        video.title = in.readString();
        video.sourceUrl = in.readString();
        video.videoThumbDefault = in.readString();
        video.videoThumbMedium = in.readString();
        video.videoThumbHigh = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format, so it must stay matched with the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(video.title);
        dest.writeString(video.sourceUrl);
        dest.writeString(video.videoThumbDefault);
        dest.writeString(video.videoThumbMedium);
        dest.writeString(video.videoThumbHigh);
    }

    public VideoModel getVideoModel() {
        return video;
    }

    /**
     * There are no setters; outside Gson, only this class's Parcel constructor fills these fields.
     */
    public static class VideoModel implements IGsonable {
        @SerializedName("title")
        private String title;
        @SerializedName("source_url")
        private String sourceUrl;
        @SerializedName("thumb_default")
        private String videoThumbDefault;
        @SerializedName("thumb_medium")
        private String videoThumbMedium;
        @SerializedName("thumb_high")
        private String videoThumbHigh;

        public String getTitle() {
            return title;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public String getVideoThumbDefault() {
            return videoThumbDefault;
        }

        public String getVideoThumbMedium() {
            return videoThumbMedium;
        }

        public String getVideoThumbHigh() {
            return videoThumbHigh;
        }
    }
}
