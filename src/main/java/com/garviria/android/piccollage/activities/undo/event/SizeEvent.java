/*
 * Immutable message pairing a scrap id with a SizeF, held by reference rather than copied.
 */
package com.garviria.android.piccollage.activities.undo.event;

import com.piccollage.model.SizeF;

public class SizeEvent {
    public final long scrapId;
    public final SizeF size;

    public SizeEvent(long scrapId, SizeF size) {
        this.scrapId = scrapId;
        this.size = size;
    }
}
