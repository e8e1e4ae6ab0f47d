/*
 * Fields are final, but point is a mutable PointF held by reference: a change made to that PointF
 * after the event is built shows through the event.
 */
package com.garviria.android.piccollage.activities.undo.event;

import android.graphics.PointF;

/**
 * Event carrying a scrap id, the target it leaves, the target it sticks to and the point it sticks at.
 */
public class UpdateStickToEvent {
    public final long scrapId;
    public final long fromStickTo;
    public final long toStickTo;
    public final PointF point;

    public UpdateStickToEvent(long scrapId, long fromStickTo, long toStickTo, PointF point) {
        this.scrapId = scrapId;
        this.fromStickTo = fromStickTo;
        this.toStickTo = toStickTo;
        this.point = point;
    }
}
