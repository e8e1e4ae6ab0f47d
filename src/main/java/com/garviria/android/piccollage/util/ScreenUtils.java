/*
 * Derives a feed cell's side in pixels from the current screen width and the grid's column-count
 * resource.
 */
package com.garviria.android.piccollage.util;

import android.content.Context;

import com.garviria.piccollage.picola.R;

/**
 * Sizes of on-screen items that depend on the screen.
 */
public class ScreenUtils {
    /**
     * The height of a collage cell in the feeds, in pixels: a square as wide as a column of the feeds' grid
     * (web_collages_grid_column_number columns across the screen).
     */
    public static int getFeedItemHeight(Context context) {
        // Integer division drops the remainder: 1080 px across 2 columns gives 540, across 7 gives
        // 154.
        return context.getResources().getDisplayMetrics().widthPixels
                / context.getResources().getInteger(R.integer.web_collages_grid_column_number);
    }
}
