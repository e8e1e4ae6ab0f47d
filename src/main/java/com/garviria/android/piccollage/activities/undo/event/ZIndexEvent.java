/*
 * Immutable message pairing a scrap id with an int z-index, posted by UpdateZIndexOp.
 */
package com.garviria.android.piccollage.activities.undo.event;

public class ZIndexEvent {

    public final long scrapId;
    public final int zIndex;

    public ZIndexEvent(long scrapId, int zIndex) {
        this.scrapId = scrapId;
        this.zIndex = zIndex;
    }

}
