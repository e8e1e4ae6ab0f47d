/*
 * Gson target for photos from the web API, used both for web search results and for community
 * collages, and passed between screens as a Parcelable. Fields missing from an answer keep null or
 * 0. Equality and hashing use only the id, so two objects for the same collage match in sets and
 * lists even when their counts differ.
 */
package com.garviria.android.piccollage.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A photo found on the web, as the app's web API returns it. A community collage is one too: its id, its creator,
 * its like and echo counts, its images in three sizes and when it was posted. Two photos with the same id are equal.
 */
public class WebPhoto implements Parcelable {
    public static final Creator<WebPhoto> CREATOR = new Creator<WebPhoto>() {
        @Override
        public WebPhoto createFromParcel(Parcel in) {
            WebPhoto photo = new WebPhoto();
            photo.originalImageUrl = in.readString();
            photo.pageUrl = in.readString();
            photo.width = in.readInt();
            photo.height = in.readInt();
            photo.id = in.readString();
            // The user is a nested Parcelable and may be null; the class loader lets the parcel
            // find PicUser's CREATOR.
            photo.user = in.readParcelable(PicUser.class.getClassLoader());
            photo.likeNum = in.readInt();
            photo.echoesNum = in.readInt();
            photo.thumbnailImageUrl = in.readString();
            photo.mediumImageUrl = in.readString();
            photo.largeImageUrl = in.readString();
            // Read last, matching writeToParcel; the reads here and the writes there must stay in
            // step.
            photo.createdTime = in.readLong();
            return photo;
        }

        @Override
        public WebPhoto[] newArray(int size) {
            return new WebPhoto[size];
        }
    };

    @SerializedName("original_image_url")
    private String originalImageUrl;
    @SerializedName("page_url")
    private String pageUrl;
    /** The image's size; 0 when the web search does not know it. */
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("id")
    private String id;
    @SerializedName("user")
    private PicUser user;
    @SerializedName("like_num")
    private int likeNum;
    @SerializedName("echoes_num")
    private int echoesNum;
    @SerializedName("thumbnail_image_url")
    private String thumbnailImageUrl;
    @SerializedName("medium_image_url")
    private String mediumImageUrl;
    @SerializedName("large_image_url")
    private String largeImageUrl;
    /** Seconds since the epoch. */
    @SerializedName("created_time")
    private long createdTime;

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    /**
     * @return the collage's creator, or null for a photo from the web
     */
    public PicUser getUser() {
        return user;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getEchoesNum() {
        return echoesNum;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public String getMediumImageUrl() {
        return mediumImageUrl;
    }

    public String getLargeImageUrl() {
        return largeImageUrl;
    }

    /**
     * @return when the collage was posted, in seconds since the epoch
     */
    public long getCreatedTime() {
        return createdTime;
    }

    @Override
    public boolean equals(Object o) {
        // A photo with a null id equals only itself, since the id test then fails and only the
        // identity check can succeed; two web results without ids therefore never match.
        return this == o || o instanceof WebPhoto && id != null && id.equals(((WebPhoto) o).id);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0, and such a photo equals only itself, so
        // sharing 0 causes no false match.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order CREATOR reads them; this order is the parcel format.
        dest.writeString(originalImageUrl);
        dest.writeString(pageUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(id);
        dest.writeParcelable(user, flags);
        dest.writeInt(likeNum);
        dest.writeInt(echoesNum);
        dest.writeString(thumbnailImageUrl);
        dest.writeString(mediumImageUrl);
        dest.writeString(largeImageUrl);
        dest.writeLong(createdTime);
    }
}
