/*
 * Immutable message pairing a scrap id with a TextFormatModel; UpdateScrapTextFormatOp posts it
 * holding its stored model instance.
 */
package com.garviria.android.piccollage.activities.undo.event;

import com.garviria.android.piccollage.model.gson.TextFormatModel;

public class ScrapTextFormatEvent {

    public final long scrapId;
    public final TextFormatModel textFormat;

    public ScrapTextFormatEvent(long scrapId, TextFormatModel textFormat) {
        this.scrapId = scrapId;
        this.textFormat = textFormat;
    }

}
