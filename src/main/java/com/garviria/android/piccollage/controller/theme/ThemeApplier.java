/*
 * Sets a collage to the default canvas width and picks its height from the config's canvas type,
 * changing and returning the same collage instance.
 */
package com.garviria.android.piccollage.controller.theme;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.util.PicCollageUtils;

public class ThemeApplier {

    public Collage apply (Collage collage, MagicConfig config) {
        collage.setWidth (PicCollageUtils.getDefaultCollageWidth ());
        switch (config.canvasType) {
            // Canvas type 1 keeps the collage square
            case 1:
                collage.setHeight (collage.getWidth ());
                break;
            default:
                // Every other canvas type, unknown values included, gets the default height.
                collage.setHeight (PicCollageUtils.getDefaultCollageHeight ());
                break;
        }
        return collage;
    }
}
