/*
 * Event carrying one PCBundle, fixed at construction in a final field and returned as is by
 * getBundle.
 */
package com.garviria.android.piccollage.events;

import com.garviria.android.piccollage.model.PCBundle;

public class BundleEvent {
    private final PCBundle bundle;

    public BundleEvent(PCBundle bundle) {
        this.bundle = bundle;
    }

    public PCBundle getBundle() {
        return bundle;
    }
}
