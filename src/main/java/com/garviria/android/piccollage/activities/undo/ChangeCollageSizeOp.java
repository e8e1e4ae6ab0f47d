/*
 * Stores the collage size before and after a change as two Points. Undo posts a CollageSizeEvent
 * with the x and y of the old size, and redo does the same with the new size. execute does
 * nothing. Both points go through a Parcel as parcelables, old first.
 */
package com.garviria.android.piccollage.activities.undo;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.CollageSizeEvent;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class ChangeCollageSizeOp extends UndoManager.UndoOperation<BaseScrapModel> {

	private final Point oldSize;
	private final Point newSize;

	public ChangeCollageSizeOp(final Point oldSize, final Point newSize){
		this.oldSize = oldSize;
		this.newSize = newSize;
	}

	@Override
	public void execute() {
	}

	@Override
	public void undo() {
		// Dereferences oldSize here, and newSize in redo. A null Point passed to the constructor
		// therefore surfaces as a NullPointerException only when undo or redo runs, not at
		// construction.
		EditorEventBus.getInstance().post(new CollageSizeEvent(oldSize.x, oldSize.y));
	}

	@Override
	public void redo() {
		EditorEventBus.getInstance().post(new CollageSizeEvent(newSize.x, newSize.y));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Old is written before new, and the constructor reads in that order. Swapping only one
		// side would reverse what undo and redo apply.
		dest.writeParcelable(this.oldSize, flags);
		dest.writeParcelable(this.newSize, flags);
	}

	protected ChangeCollageSizeOp(Parcel in) {
		this.oldSize = in.readParcelable(PointF.class.getClassLoader());
		this.newSize = in.readParcelable(PointF.class.getClassLoader());
	}

	public static final Parcelable.Creator<ChangeCollageSizeOp> CREATOR = new Parcelable.Creator<ChangeCollageSizeOp>() {
		public ChangeCollageSizeOp createFromParcel(Parcel source) {
			return new ChangeCollageSizeOp(source);
		}

		public ChangeCollageSizeOp[] newArray(int size) {
			return new ChangeCollageSizeOp[size];
		}
	};
}
