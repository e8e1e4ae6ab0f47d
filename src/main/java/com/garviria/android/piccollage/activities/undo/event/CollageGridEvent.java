/*
 * Immutable message carrying a CollageGridModel with no scrap id, because it concerns the collage
 * as a whole.
 */
package com.garviria.android.piccollage.activities.undo.event;

import com.garviria.android.piccollage.model.gson.CollageGridModel;

public class CollageGridEvent {

    public final CollageGridModel collageGrid;

    public CollageGridEvent(CollageGridModel collageGrid) {
        this.collageGrid = collageGrid;
    }
}
