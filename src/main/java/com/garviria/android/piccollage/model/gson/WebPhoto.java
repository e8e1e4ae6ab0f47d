package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * A photo found on the web, as the app's web API returns it.
 */
public class WebPhoto {
    @SerializedName("original_image_url")
    private String originalImageUrl;
    @SerializedName("page_url")
    private String pageUrl;

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
