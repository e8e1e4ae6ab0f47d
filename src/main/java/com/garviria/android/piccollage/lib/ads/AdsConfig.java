/*
 * Holds a copy of a key-to-flag map and answers lookups, with false for anything absent.
 */
package com.garviria.android.piccollage.lib.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * Which kinds of ads the app shows, by key (for example "native_ads_enabled").
 */
public class AdsConfig {
    private final Map<String, Boolean> values;

    public AdsConfig(Map<String, Boolean> values) {
        // The map is copied, so later changes to the caller's map don't reach this config.
        this.values = new HashMap<>(values);
    }

    /**
     * @return the setting, or false for a key the config does not hold
     */
    public boolean getBoolean(String key) {
        Boolean value = values.get(key);
        // A key mapped to null also reads as false.
        return value != null && value;
    }

    /**
     * Whether rewarded videos (which unlock sticker packs) are shown: the setting "video_ads_enabled".
     */
    public boolean isVideoAdsEnabled() {
        return getBoolean("video_ads_enabled");
    }
}
