/*
 * Records where an image scrap came from. Gson serializes it under the keys shown, and it travels
 * between components as a Parcelable. The constructor is private, so code outside this class gets
 * instances only through newSearchTermTag or the parcel creator.
 */
package com.garviria.android.piccollage.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Where an image scrap came from, e.g. the web search term that found it.
 */
public class TagModel implements Parcelable, IGsonable {
    /**
     * The only type this class can create in code.
     */
    public static final String TYPE_SEARCH_TERM = "search_term";

    public static final Creator<TagModel> CREATOR = new Creator<TagModel>() {
        @Override
        public TagModel createFromParcel(Parcel in) {
            // The arguments are read in the order writeToParcel writes them: type, value, original
            // image URL, page URL.
            return new TagModel(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public TagModel[] newArray(int size) {
            return new TagModel[size];
        }
    };

    @SerializedName("type")
    private String type;
    @SerializedName("value")
    private String value;
    @SerializedName("original_image_url")
    private String originalImageUrl;
    @SerializedName("page_url")
    private String pageUrl;

    private TagModel(String type, String value, String originalImageUrl, String pageUrl) {
        this.type = type;
        this.value = value;
        this.originalImageUrl = originalImageUrl;
        this.pageUrl = pageUrl;
    }

    /**
     * The term becomes the value, and the type is fixed to TYPE_SEARCH_TERM.
     */
    public static TagModel newSearchTermTag(String term, String originalImageUrl, String pageUrl) {
        return new TagModel(TYPE_SEARCH_TERM, term, originalImageUrl, pageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format that CREATOR reads back, and it matches the private
        // constructor's parameter order.
        dest.writeString(type);
        dest.writeString(value);
        dest.writeString(originalImageUrl);
        dest.writeString(pageUrl);
    }
}
