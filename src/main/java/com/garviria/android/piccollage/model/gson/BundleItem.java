package com.garviria.android.piccollage.model.gson;

import com.google.gson.annotations.SerializedName;

/**
 * One sticker of a sticker pack.
 */
public class BundleItem {
    @SerializedName("bundle_id")
    private String bundleId;

    public String getBundleId() {
        return bundleId;
    }
}
