/*
 * Immutable message pairing a scrap id with a ClippingPathModel, built to be posted on the
 * editor's event bus.
 */
package com.garviria.android.piccollage.activities.undo.event;

import com.garviria.android.piccollage.model.gson.ClippingPathModel;

public class ClippingPathEvent {

    public final long scrapId;
    public final ClippingPathModel clippingPath;

    public ClippingPathEvent(long scrapId, ClippingPathModel clippingPath) {
        this.scrapId = scrapId;
        this.clippingPath = clippingPath;
    }
}
