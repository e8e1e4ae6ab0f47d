/*
 * Holds one PCBundle like BundleEvent, but as a distinct type that handlers can tell apart by
 * class.
 */
package com.garviria.android.piccollage.events;

import com.garviria.android.piccollage.model.PCBundle;

public class BundleLoadedEvent {
    private final PCBundle bundle;

    public BundleLoadedEvent(PCBundle bundle) {
        this.bundle = bundle;
    }

    public PCBundle getBundle() {
        return bundle;
    }
}
