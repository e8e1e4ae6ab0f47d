/*
 * Gson target for one promotion banner from the web API. It is read-only, and each value is null
 * when the JSON lacks its key.
 */
package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * A promotion banner from the web API: its id, the banner image and the link a tap opens.
 */
public class WebPromotionData {
    /**
     * The JSON key "id" is stored as promotionId.
     */
    @SerializedName("id")
    private String promotionId;
    @SerializedName("banner_url")
    private String bannerUrl;
    @SerializedName("click_url")
    private String clickUrl;

    public String getPromotionId() {
        return promotionId;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
