/*
 * Wraps one Theme whose colors and font style generated text.
 */
package com.garviria.android.piccollage.controller.theme;

public class MagicTheme {
    public final Theme config;

    public MagicTheme(Theme config) {
        this.config = config;
    }
}
