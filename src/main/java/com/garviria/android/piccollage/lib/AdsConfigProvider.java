/*
 * Holds one AdsConfig fixed at construction, so every caller that gets this provider sees the same
 * configuration.
 */
package com.garviria.android.piccollage.lib;

import com.garviria.android.piccollage.lib.ads.AdsConfig;

/**
 * Hands out the app's ads configuration; the application registers one with the ServiceLocator.
 */
public class AdsConfigProvider {
    private final AdsConfig config;

    public AdsConfigProvider(AdsConfig config) {
        this.config = config;
    }

    public AdsConfig getConfig() {
        return config;
    }
}
