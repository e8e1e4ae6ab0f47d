/*
 * Immutable message pairing an int event type with a scrap model; the id is read from the model.
 */
package com.garviria.android.piccollage.activities.undo.event;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;

public class ScrapEvent {
    public final int eventType;
    public final long scrapId;
    public final BaseScrapModel scrap;

    public ScrapEvent(int eventType, BaseScrapModel scrap) {
        this.eventType = eventType;
        // Reads the id from the scrap, so a null scrap throws NullPointerException here.
        this.scrapId = scrap.getId();
        this.scrap = scrap;
    }

}
