package com.garviria.android.piccollage.util;

import android.content.Context;

/**
 * Sizes of on-screen items that depend on the screen.
 */
public class ScreenUtils {
    /**
     * The height of a collage cell in the feeds, in pixels: a square as wide as the screen.
     */
    public static int getFeedItemHeight(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
