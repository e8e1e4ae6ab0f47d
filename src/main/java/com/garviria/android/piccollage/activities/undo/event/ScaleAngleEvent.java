/*
 * Immutable message carrying a scrap id plus scale and angle floats, posted by
 * UpdateScrapTransformOp on undo and redo.
 */
package com.garviria.android.piccollage.activities.undo.event;

public class ScaleAngleEvent {

    public final long scrapId;
    public final float scale;
    public final float angle;

    public ScaleAngleEvent(long scrapId, float scale, float angle) {
        this.scrapId = scrapId;
        this.scale = scale;
        this.angle = angle;
    }

}
