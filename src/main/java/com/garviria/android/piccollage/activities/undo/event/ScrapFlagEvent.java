package com.garviria.android.piccollage.activities.undo.event;

/**
 * Event carrying a scrap id and a single boolean flag.
 */
public class ScrapFlagEvent {

    public final long scrapId;
    public final boolean flag;

    public ScrapFlagEvent(long scrapId, boolean flag) {
        this.scrapId = scrapId;
        this.flag = flag;
    }

}
