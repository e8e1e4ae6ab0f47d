/*
 * Immutable message pairing a scrap id with a PCSketchModel, held by reference for whichever
 * subscriber receives it.
 */
package com.garviria.android.piccollage.activities.undo.event;

import com.garviria.android.piccollage.model.gson.sketch.PCSketchModel;

public class SketchEvent {

    public final long scrapId;
    public final PCSketchModel sketch;

    public SketchEvent(long scrapId, PCSketchModel sketch) {
        this.scrapId = scrapId;
        this.sketch = sketch;
    }
}
