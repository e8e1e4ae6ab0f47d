/*
 * Immutable message with a scrap id and source string, posted by UpdateScrapSourceOp on undo and
 * redo.
 */
package com.garviria.android.piccollage.activities.undo.event;

public class ScrapSourceEvent {

    public final long scrapId;
    public final String source;

    public ScrapSourceEvent(long scrapId, String source) {
        this.scrapId = scrapId;
        this.source = source;
    }

}
