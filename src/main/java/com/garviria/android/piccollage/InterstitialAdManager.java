/*
 * Answers each call by reading the ad setting from the config preferences with the application
 * context, and keeps no answer of its own between calls.
 */
package com.garviria.android.piccollage;

import com.garviria.android.piccollage.util.PicCollageUtils;
import com.piccollage.util.config.ConfigPreferences;

/**
 * Decides whether full-screen ads may be shown; the application registers one with the ServiceLocator.
 */
public class InterstitialAdManager {
    /**
     * Ads are allowed unless they were turned off for this user.
     */
    public boolean isAdAllowed() {
        return ConfigPreferences.canShowAds(PicCollageUtils.getContext());
    }
}
