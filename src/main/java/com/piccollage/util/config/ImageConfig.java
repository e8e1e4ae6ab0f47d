package com.piccollage.util.config;

import android.graphics.Bitmap;

/**
 * How downloaded images are decoded.
 */
public class ImageConfig {
    /** Full colour with transparency, 4 bytes a pixel. */
    public static final Bitmap.Config preferredBitmapConfig = Bitmap.Config.ARGB_8888;
}
