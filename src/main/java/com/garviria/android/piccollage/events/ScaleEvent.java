/*
 * Carries a single scale factor as a final float.
 */
package com.garviria.android.piccollage.events;

public class ScaleEvent {

    public final float scale;

    public ScaleEvent(float scale) {
        this.scale = scale;
    }
}
