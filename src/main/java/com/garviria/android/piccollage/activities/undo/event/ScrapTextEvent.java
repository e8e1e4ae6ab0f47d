/*
 * Immutable message with a scrap id and text string, posted by UpdateScrapTextOp on undo and redo.
 */
package com.garviria.android.piccollage.activities.undo.event;

public class ScrapTextEvent {

    public final long scrapId;
    public final String text;

    public ScrapTextEvent(long scrapId, String text) {
        this.scrapId = scrapId;
        this.text = text;
    }

}
