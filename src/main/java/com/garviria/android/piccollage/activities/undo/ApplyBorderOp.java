/*
 * Keeps a scrap id with its border value before and after a change. Undo or redo posts a
 * BorderColorEvent carrying the old or the new value. execute is empty, so the op acts only
 * through these events. The three fields go through a Parcel as a long followed by two ints.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.BorderColorEvent;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class ApplyBorderOp extends UndoManager.UndoOperation {

    private final long scrapId;
    private final int previousBorder;
    private final int newBorder;

    public ApplyBorderOp(long scrapId, int previousBorder, int newBorder){
        this.scrapId = scrapId;
        this.previousBorder = previousBorder;
        this.newBorder = newBorder;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new BorderColorEvent(scrapId, previousBorder));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new BorderColorEvent(scrapId, newBorder));
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is scrapId, previousBorder, newBorder, and the Parcel constructor reads
		// in the same order. Reordering only one side would swap the old and new borders after a
		// round trip.
		dest.writeLong(this.scrapId);
		dest.writeInt(this.previousBorder);
		dest.writeInt(this.newBorder);
	}

	protected ApplyBorderOp(Parcel in) {
		this.scrapId = in.readLong();
		this.previousBorder = in.readInt();
		this.newBorder = in.readInt();
	}

	public static final Parcelable.Creator<ApplyBorderOp> CREATOR = new Parcelable.Creator<ApplyBorderOp>() {
		public ApplyBorderOp createFromParcel(Parcel source) {
			return new ApplyBorderOp(source);
		}

		public ApplyBorderOp[] newArray(int size) {
			return new ApplyBorderOp[size];
		}
	};
}
