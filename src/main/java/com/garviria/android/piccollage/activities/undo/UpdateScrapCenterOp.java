/*
 * Records a scrap's move from one center point to another. Undo posts a PointEvent with the old
 * center and redo posts one with the new center, both tied to the scrap id. execute is empty, so
 * the op acts only through these events.
 */
package com.garviria.android.piccollage.activities.undo;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.PointEvent;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateScrapCenterOp extends UndoManager.UndoOperation<PointF> {

    private final long scrapId;
    /**
     * PointF is mutable and stored by reference. The op therefore sends the point's values as they
     * are when undo or redo runs, which may differ from their values at construction.
     */
    private final PointF newCenter;
    private final PointF oldCenter;

    public UpdateScrapCenterOp(long scrapId, PointF oldCenter, PointF newCenter){
        this.scrapId = scrapId;
        this.oldCenter = oldCenter;
        this.newCenter = newCenter;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new PointEvent(scrapId, oldCenter));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new PointEvent(scrapId, newCenter));
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel layout is new center, then old center, then the id, which is not the order of
		// the constructor arguments. The reading constructor follows this layout, so any change
		// must be made on both sides together.
		dest.writeParcelable(this.newCenter, flags);
		dest.writeParcelable(this.oldCenter, flags);
		dest.writeLong(this.scrapId);
	}

	protected UpdateScrapCenterOp(Parcel in) {
		this.newCenter = in.readParcelable(PointF.class.getClassLoader());
		this.oldCenter = in.readParcelable(PointF.class.getClassLoader());
		this.scrapId = in.readLong();
	}

	public static final Parcelable.Creator<UpdateScrapCenterOp> CREATOR = new Parcelable.Creator<UpdateScrapCenterOp>() {
		public UpdateScrapCenterOp createFromParcel(Parcel source) {
			return new UpdateScrapCenterOp(source);
		}

		public UpdateScrapCenterOp[] newArray(int size) {
			return new UpdateScrapCenterOp[size];
		}
	};
}
