/*
 * Both fields are final and set only by the constructor, so a posted event carries one fixed
 * shadow state.
 */
package com.garviria.android.piccollage.activities.undo.event;

/**
 * Event carrying a scrap id and whether the scrap has a shadow.
 */
public class ShadowEvent {

    public final long scrapId;
    public final boolean hasShadow;

    public ShadowEvent(long scrapId, boolean hasShadow) {
        this.scrapId = scrapId;
        this.hasShadow = hasShadow;
    }

}
