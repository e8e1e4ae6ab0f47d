package com.garviria.android.piccollage.activities.undo.event;

/**
 * Same shape as LongIntEvent: a scrap id paired with an int index.
 */
public class IdIntEvent {

    public final long scrapId;
    public final int index;

    public IdIntEvent(long scrapId, int index) {
        this.scrapId = scrapId;
        this.index = index;
    }

}
