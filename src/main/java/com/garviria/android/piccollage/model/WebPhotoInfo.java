/*
 * Wraps a web search result as a PhotoInfo. The original image URL and pixel size go up to the
 * superclass, and the result and search term are kept here for later. Parceling writes the
 * superclass fields first and then the JSON and the term, and CREATOR reads them back in that same
 * order.
 */
package com.garviria.android.piccollage.model;

import android.os.Parcel;

import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.google.gson.Gson;

/**
 * A photo picked from a web photo search: its original image, shown by its thumbnail, with the web photo the search
 * found and the search term, which the photo's scrap keeps (SearchScrapFactory).
 */
public class WebPhotoInfo extends PhotoInfo {
    public static final Creator<WebPhotoInfo> CREATOR = new Creator<WebPhotoInfo>() {
        @Override
        public WebPhotoInfo createFromParcel(Parcel in) {
            // Reads past a string and two ints ahead of the JSON, which must stay in step with
            // what PhotoInfo.writeToParcel writes. The constructor rebuilds the URL and size from
            // the web photo instead of using these values.
            in.readString();
            in.readInt();
            in.readInt();
            // Java evaluates arguments left to right, so the JSON is read before the search term,
            // matching the write order.
            return new WebPhotoInfo(gson.fromJson(in.readString(), WebPhoto.class), in.readString());
        }

        @Override
        public WebPhotoInfo[] newArray(int size) {
            return new WebPhotoInfo[size];
        }
    };

    /**
     * One instance serves both reading and writing. CREATOR only uses it inside createFromParcel,
     * which runs after class initialization has set it.
     */
    private static final Gson gson = new Gson();

    private final WebPhoto webPhoto;
    private final String searchTerm;

    public WebPhotoInfo(WebPhoto webPhoto, String searchTerm) {
        // The web photo must not be null. The superclass gets the original image URL, while
        // thumbnailUrl below returns the smaller image.
        super(webPhoto.getOriginalImageUrl(), webPhoto.getWidth(), webPhoto.getHeight());
        this.webPhoto = webPhoto;
        this.searchTerm = searchTerm;
    }

    public WebPhoto getWebPhoto() {
        return webPhoto;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    @Override
    public String thumbnailUrl() {
        return webPhoto.getThumbnailImageUrl();
    }

    /**
     * The photo as a PhotoInfo writes it, then the web photo (as the web API's JSON) and the search term.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(gson.toJson(webPhoto));
        dest.writeString(searchTerm);
    }
}
