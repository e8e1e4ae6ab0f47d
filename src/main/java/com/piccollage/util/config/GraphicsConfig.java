package com.piccollage.util.config;

import android.graphics.Bitmap;

/**
 * How collages are rendered into bitmaps.
 */
public class GraphicsConfig {
    /** Full colour with transparency, 4 bytes a pixel. */
    public static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
}
