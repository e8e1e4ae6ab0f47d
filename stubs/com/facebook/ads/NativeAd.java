/*
 * Stand-in for Facebook Audience Network's NativeAd (the SDK and its ad server can't be had here): loadAd always
 * fills, on the main thread as the SDK reports, with one fixed ad, and a tap on a registered view reports a click.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    static final String TITLE = "Stand-in native ad for the home feed";
    static final String CALL_TO_ACTION = "Install Now";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<View> registeredViews = new ArrayList<>();
    private AdListener listener;
    private boolean loaded;

    /**
     * The context and placement id are ignored in this stub, while the SDK requests an ad for that
     * placement id.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void loadAd(MediaCacheFlag flag) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return TITLE;
    }

    public String getAdCallToAction() {
        return CALL_TO_ACTION;
    }

    /**
     * The view argument is unused here; the SDK also uses it to log impressions.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
            registeredViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View clickable : registeredViews) {
            clickable.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
