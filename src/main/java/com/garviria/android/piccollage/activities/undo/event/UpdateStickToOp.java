package com.garviria.android.piccollage.activities.undo.event;

import android.graphics.PointF;
import android.os.Parcel;

import com.piccollage.editor.util.EventBus;
import com.piccollage.editor.util.UndoManager;

/**
 * Undo step for what a scrap is stuck to, keeping a target and a point for each direction.
 */
public class UpdateStickToOp extends UndoManager.UndoOperation {
    private final long scrapId;
    private final long undoStickTo;
    private final PointF undoPoint;
    private final long redoStickTo;
    private final PointF redoPoint;

    public UpdateStickToOp(long scrapId, long undoStickTo, PointF undoPoint, long redoStickTo, PointF redoPoint) {
        this.scrapId = scrapId;
        this.undoStickTo = undoStickTo;
        this.undoPoint = undoPoint;
        this.redoStickTo = redoStickTo;
        this.redoPoint = redoPoint;
    }

    @Override
    public void commit() {

    }

    @Override
    public void undo() {
        // Undo passes the redo target first, then the undo target and undo point. Redo mirrors
        // this, so keep the two calls symmetrical.
        EventBus.getInstance().post(new UpdateStickToEvent(scrapId, redoStickTo, undoStickTo, undoPoint));
    }

    @Override
    public void redo() {
        EventBus.getInstance().post(new UpdateStickToEvent(scrapId, undoStickTo, redoStickTo, redoPoint));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
