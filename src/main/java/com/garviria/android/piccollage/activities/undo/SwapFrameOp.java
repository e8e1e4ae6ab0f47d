/*
 * Undo entry for a frame swap between two scraps: undo and redo both post a SwapFrameEvent for the
 * same SwapUnit on the editor bus, where its subscriber does the swap. Parceling keeps only the
 * two scrap ids, and CREATOR rebuilds the unit from them, so an operation restored from a parcel
 * swaps the same scraps.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.SwapFrameEvent;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

/**
 * Records two scraps trading their frames. A swap undoes itself, so undo and redo post the same swap.
 */
public class SwapFrameOp extends UndoManager.UndoOperation {

    private final SwapUnit swapUnit;

    public SwapFrameOp(SwapUnit swapUnit) {
        this.swapUnit = swapUnit;
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new SwapFrameEvent(swapUnit));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new SwapFrameEvent(swapUnit));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written first id then second; createFromParcel must read them in this order.
        dest.writeLong(swapUnit.firstScrapId);
        dest.writeLong(swapUnit.secondScrapId);
    }

    public static final Parcelable.Creator<SwapFrameOp> CREATOR = new Parcelable.Creator<SwapFrameOp>() {
        @Override
        public SwapFrameOp createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the first readLong fills firstScrapId,
            // matching the write order.
            return new SwapFrameOp(new SwapUnit(source.readLong(), source.readLong()));
        }

        @Override
        public SwapFrameOp[] newArray(int size) {
            return new SwapFrameOp[size];
        }
    };

    /**
     * The two scraps whose frames trade places.
     */
    public static class SwapUnit {
        public final long firstScrapId;
        public final long secondScrapId;

        public SwapUnit(long firstScrapId, long secondScrapId) {
            this.firstScrapId = firstScrapId;
            this.secondScrapId = secondScrapId;
        }
    }
}
