/*
 * Carries a single final flag fixed at construction, so each change of readiness needs a new
 * event.
 */
package com.garviria.android.piccollage.activities.ads;

/**
 * Tells, on the app's event bus, whether a rewarded video ad can be played now.
 */
public class AdPlayableEvent {
    public final boolean playable;

    public AdPlayableEvent(boolean playable) {
        this.playable = playable;
    }
}
