/*
 * Records a scrap's move from one slot to another as an undoable step. Undo posts a ScrapSlotEvent
 * with the old slot and redo posts one with the new slot, each with the scrap id. execute is
 * empty, so the op acts only through those events.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ScrapSlotEvent;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateScrapSlotOp extends UndoManager.UndoOperation {

    private final long scrapId;
    /**
     * Slots are plain ints passed through unchanged, and nothing here checks their range.
     */
    private final int oldSlot;
    private final int newSlot;

    public UpdateScrapSlotOp(long scrapId, int oldSlot, int newSlot){
        this.scrapId = scrapId;
        this.oldSlot = oldSlot;
        this.newSlot = newSlot;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new ScrapSlotEvent(scrapId, oldSlot));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ScrapSlotEvent(scrapId, newSlot));
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as a long and two ints in the order id, old, new, and the Parcel constructor
		// reads them back the same way. Any mismatch between the two sides would put the wrong
		// value into each field.
		dest.writeLong(this.scrapId);
		dest.writeInt(this.oldSlot);
		dest.writeInt(this.newSlot);
	}

	protected UpdateScrapSlotOp(Parcel in) {
		this.scrapId = in.readLong();
		this.oldSlot = in.readInt();
		this.newSlot = in.readInt();
	}

	public static final Parcelable.Creator<UpdateScrapSlotOp> CREATOR = new Parcelable.Creator<UpdateScrapSlotOp>() {
		public UpdateScrapSlotOp createFromParcel(Parcel source) {
			return new UpdateScrapSlotOp(source);
		}

		public UpdateScrapSlotOp[] newArray(int size) {
			return new UpdateScrapSlotOp[size];
		}
	};
}
