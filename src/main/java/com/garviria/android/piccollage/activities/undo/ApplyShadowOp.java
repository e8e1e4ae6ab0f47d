/*
 * Makes a change to a scrap's shadow flag undoable. Undo posts a ShadowEvent with the flag from
 * before the change, and redo posts one with the flag after, both keyed by the scrap id. execute
 * is empty, so all effects come from those two events.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ShadowEvent;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class ApplyShadowOp extends UndoManager.UndoOperation {

    private final long scrapId;
    private final boolean previousShadow;
    private final boolean newShadow;

    public ApplyShadowOp(long scrapId, boolean previousShadow, boolean newShadow){
        this.scrapId = scrapId;
        this.previousShadow = previousShadow;
        this.newShadow = newShadow;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new ShadowEvent(scrapId, previousShadow));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ShadowEvent(scrapId, newShadow));
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.scrapId);
		// Each flag is stored as one byte, 1 for true and 0 for false. Reading treats any nonzero
		// byte as true. The order id, previous, new must match the Parcel constructor, or the two
		// flags would trade places.
		dest.writeByte(this.previousShadow ? (byte) 1 : (byte) 0);
		dest.writeByte(this.newShadow ? (byte) 1 : (byte) 0);
	}

	protected ApplyShadowOp(Parcel in) {
		this.scrapId = in.readLong();
		this.previousShadow = in.readByte() != 0;
		this.newShadow = in.readByte() != 0;
	}

	public static final Parcelable.Creator<ApplyShadowOp> CREATOR = new Parcelable.Creator<ApplyShadowOp>() {
		public ApplyShadowOp createFromParcel(Parcel source) {
			return new ApplyShadowOp(source);
		}

		public ApplyShadowOp[] newArray(int size) {
			return new ApplyShadowOp[size];
		}
	};
}
