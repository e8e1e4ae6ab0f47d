package com.garviria.android.piccollage.activities.undo.event;

/**
 * Event payload pairing a scrap id with an int index.
 */
public class LongIntEvent {

    public final long scrapId;
    public final int index;

    public LongIntEvent(long scrapId, int index) {
        this.scrapId = scrapId;
        this.index = index;
    }

}
