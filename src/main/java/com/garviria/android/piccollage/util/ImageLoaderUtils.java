/*
 * The single place BitmapLoader instances are made: the context and the image address go to the
 * BitmapLoader constructor unchanged.
 */
package com.garviria.android.piccollage.util;

import android.content.Context;

import com.garviria.android.piccollage.image_loader.BitmapLoader;

/**
 * Makes the app's image loaders.
 */
public class ImageLoaderUtils {

    /**
     * A loader for the image at the address (assets://, file://, content://, android.resource:// or http(s)).
     */
    public static BitmapLoader createLoader(Context context, String url) {
        return new BitmapLoader(context, url);
    }
}
