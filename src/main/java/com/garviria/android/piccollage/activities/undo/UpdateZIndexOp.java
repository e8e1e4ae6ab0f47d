/*
 * Records a change to a scrap's stacking position as two int z-index values. undo posts a
 * ZIndexEvent with the old index, and redo posts one with the new index, on EditorEventBus.
 * Subscribers there reorder the scrap. commit does nothing. The op is Parcelable, writing long,
 * int, int and reading them back in the same order through CREATOR.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ZIndexEvent;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateZIndexOp extends UndoManager.UndoOperation {

    private final long scrapId;
    /**
     * Plain ints, so the before and after values are fixed at construction and cannot be changed
     * from outside.
     */
    private final int undoZIndex;
    private final int redoZIndex;

    public UpdateZIndexOp(long scrapId, int undoZIndex, int redoZIndex) {
        this.scrapId = scrapId;
        this.undoZIndex = undoZIndex;
        this.redoZIndex = redoZIndex;
    }

    @Override
    public void commit() {

    }

    @Override
    public void undo() {
        // Only the target index is sent; the current position of the scrap is not checked here.
        EditorEventBus.getInstance().post(new ZIndexEvent(scrapId, undoZIndex));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ZIndexEvent(scrapId, redoZIndex));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the reads in the Parcel constructor: long first, then the undo
        // index, then the redo index.
        dest.writeLong(this.scrapId);
        dest.writeInt(this.undoZIndex);
        dest.writeInt(this.redoZIndex);
    }

    protected UpdateZIndexOp(Parcel in) {
        this.scrapId = in.readLong();
        this.undoZIndex = in.readInt();
        this.redoZIndex = in.readInt();
    }

    public static final Parcelable.Creator<UpdateZIndexOp> CREATOR = new Parcelable.Creator<UpdateZIndexOp>() {
        public UpdateZIndexOp createFromParcel(Parcel source) {return new UpdateZIndexOp(source);}

        public UpdateZIndexOp[] newArray(int size) {return new UpdateZIndexOp[size];}
    };
}
