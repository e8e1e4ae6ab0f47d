package com.garviria.android.piccollage.activities.undo.event;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;

public class ScrapEvent {
    public final int scrapType;
    public final long scrapId;
    public final BaseScrapModel scrap;

    public ScrapEvent(int scrapType, BaseScrapModel scrap) {
        this.scrapType = scrapType;
        // scrapId is read once from scrap.getId(). A null scrap throws NullPointerException, and
        // later id changes are not reflected.
        this.scrapId = scrap.getId();
        this.scrap = scrap;
    }

}
