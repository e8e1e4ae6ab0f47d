/*
 * Immutable: the scrap id and the slot are final and set only in the constructor, so they can't
 * change after posting.
 */
package com.garviria.android.piccollage.activities.undo.event;

/**
 * Event payload pairing a scrap id with the grid slot it moves to.
 */
public class ScrapSlotEvent {

    public final long scrapId;
    public final int slot;

    public ScrapSlotEvent(long scrapId, int slot) {
        this.scrapId = scrapId;
        this.slot = slot;
    }

}
