/*
 * Records a change to what a scrap sticks to, as a target id and a PointF from before and after
 * the change. undo and redo post an UpdateStickToEvent on EditorEventBus. Each passes the target
 * being left first, then the target being restored, then that side's point. commit is empty. The
 * five fields go through a Parcel in constructor order, so the op can be saved and rebuilt through
 * CREATOR.
 */
package com.garviria.android.piccollage.activities.undo.event;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateStickToOp extends UndoManager.UndoOperation {
    private final long scrapId;
    private final long undoStickTo;
    /**
     * The PointF is kept by reference, so changes the caller makes to it later show up in undo.
     */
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
        // The arguments are the scrap id, the redo target (the one now in effect), the undo target
        // to return to, and the point that goes with it.
        EditorEventBus.getInstance().post(new UpdateStickToEvent(scrapId, redoStickTo, undoStickTo, undoPoint));
    }

    @Override
    public void redo() {
        // Mirrors undo: the undo target goes first, as the one being left, followed by the redo
        // target and the redo point.
        EditorEventBus.getInstance().post(new UpdateStickToEvent(scrapId, undoStickTo, redoStickTo, redoPoint));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(scrapId);
        dest.writeLong(undoStickTo);
        dest.writeParcelable(undoPoint, flags);
        dest.writeLong(redoStickTo);
        dest.writeParcelable(redoPoint, flags);
    }

    protected UpdateStickToOp(Parcel in) {
        // Java evaluates arguments left to right, so the reads happen in the same order as
        // writeToParcel: id, undo target, undo point, redo target, redo point.
        this(in.readLong(), in.readLong(), in.readParcelable(PointF.class.getClassLoader()),
                in.readLong(), in.readParcelable(PointF.class.getClassLoader()));
    }

    public static final Parcelable.Creator<UpdateStickToOp> CREATOR = new Parcelable.Creator<UpdateStickToOp>() {
        public UpdateStickToOp createFromParcel(Parcel source) {
            return new UpdateStickToOp(source);
        }

        public UpdateStickToOp[] newArray(int size) {
            return new UpdateStickToOp[size];
        }
    };
}
