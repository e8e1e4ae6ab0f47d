/*
 * Undo step for resizing a scrap. It keeps the SizeF from before and after, and undo or redo posts
 * a SizeEvent pairing the scrap id with one of them. Nothing happens on execute. The op's Parcel
 * form is the id followed by the two sizes.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.SizeEvent;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;
import com.piccollage.model.SizeF;

public class UpdateScrapSizeOp extends UndoManager.UndoOperation {

    private final long scrapId;
    private final SizeF newSize;
    private final SizeF oldSize;

    public UpdateScrapSizeOp(long scrapId, SizeF oldSize, SizeF newSize){
        this.scrapId = scrapId;
        this.oldSize = oldSize;
        this.newSize = newSize;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new SizeEvent(scrapId, oldSize));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new SizeEvent(scrapId, newSize));
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// SizeF is passed to writeParcelable, so it is itself a Parcelable. The sizes are written
		// after the id, old before new, which is the order the Parcel constructor reads with
		// SizeF's class loader.
		dest.writeLong(this.scrapId);
		dest.writeParcelable(this.oldSize, flags);
		dest.writeParcelable(this.newSize, flags);
	}

	protected UpdateScrapSizeOp(Parcel in) {
		this.scrapId = in.readLong();
		this.oldSize = in.readParcelable(SizeF.class.getClassLoader());
		this.newSize = in.readParcelable(SizeF.class.getClassLoader());
	}

	public static final Parcelable.Creator<UpdateScrapSizeOp> CREATOR = new Parcelable.Creator<UpdateScrapSizeOp>() {
		public UpdateScrapSizeOp createFromParcel(Parcel source) {
			return new UpdateScrapSizeOp(source);
		}

		public UpdateScrapSizeOp[] newArray(int size) {
			return new UpdateScrapSizeOp[size];
		}
	};
}
