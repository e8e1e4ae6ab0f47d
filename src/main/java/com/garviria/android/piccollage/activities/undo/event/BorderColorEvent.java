/*
 * Immutable: both values are final and set only by the constructor, so every subscriber reads the
 * same pair.
 */
package com.garviria.android.piccollage.activities.undo.event;

/**
 * Event payload pairing a scrap id with its border color.
 */
public class BorderColorEvent {

    public final long scrapId;
    public final int color;

    public BorderColorEvent(long scrapId, int color) {
        this.scrapId = scrapId;
        this.color = color;
    }

}
