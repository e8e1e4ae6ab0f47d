/*
 * Immutable message pairing a scrap id with a PointF; the point object is held by reference.
 */
package com.garviria.android.piccollage.activities.undo.event;

import android.graphics.PointF;

public class PointEvent {

    public final long scrapId;
    public final PointF point;

    public PointEvent(long scrapId, PointF point) {
        this.scrapId = scrapId;
        this.point = point;
    }


}
