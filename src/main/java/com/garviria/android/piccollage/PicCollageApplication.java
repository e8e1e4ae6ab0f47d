/*
 * Sets up the app once at process start. The context helper is filled in first, then each service
 * is registered with the ServiceLocator under a class key, so screens can fetch it by that class
 * afterward.
 */
package com.garviria.android.piccollage;

import android.app.Application;

import com.garviria.android.piccollage.lib.AdsConfigProvider;
import com.garviria.android.piccollage.lib.ads.AdsConfig;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.view.debugoverlay.DebugOverlayLogger;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.analytics.EventLogger;
import com.piccollage.util.common.ExceptionReporter;
import com.piccollage.util.logging.ErrorReporter;
import com.piccollage.util.logging.ExceptionLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers the app's services before any screen starts.
 */
public class PicCollageApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PicCollageUtils.init(this);
        // One reporter object is registered under three keys, so all three lookups reach the same
        // instance.
        ErrorReporter reporter = new ErrorReporter();
        ServiceLocator.register(ErrorReporter.class, reporter);
        ServiceLocator.register(ExceptionLogger.class, reporter);
        ServiceLocator.register(ExceptionReporter.class, reporter);
        ServiceLocator.register(EventLogger.class, new DebugOverlayLogger(this));
        // Both ad kinds start switched on in the ad config.
        Map<String, Boolean> ads = new HashMap<>();
        ads.put("native_ads_enabled", true);
        ads.put("video_ads_enabled", true);
        ServiceLocator.register(AdsConfigProvider.class, new AdsConfigProvider(new AdsConfig(ads)));
        ServiceLocator.register(InterstitialAdManager.class, new InterstitialAdManager());
    }
}
