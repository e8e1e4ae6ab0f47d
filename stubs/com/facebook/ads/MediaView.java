/*
 * Stand-in for Facebook Audience Network's MediaView, which shows a native ad's image or video: the stand-in ad has
 * no media, so the view shows a plain grey area.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // The stand-in ad has no media to show.
    }
}
