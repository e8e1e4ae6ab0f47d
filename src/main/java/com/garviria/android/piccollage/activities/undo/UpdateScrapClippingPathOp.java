/*
 * Makes a change to one scrap's clipping path undoable. It holds the ClippingPathModel from before
 * and after the change, and undo or redo posts a ClippingPathEvent with the scrap id and the
 * matching path. execute is empty, so the op does its work only through those events.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ClippingPathEvent;
import com.garviria.android.piccollage.model.gson.ClippingPathModel;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateScrapClippingPathOp extends UndoManager.UndoOperation {

    private final long scrapId;
    private final ClippingPathModel newPath;
    private final ClippingPathModel oldPath;

    public UpdateScrapClippingPathOp(long scrapId, ClippingPathModel oldPath, ClippingPathModel newPath){
        this.scrapId = scrapId;
        this.oldPath = oldPath;
        this.newPath = newPath;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new ClippingPathEvent(scrapId, oldPath));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ClippingPathEvent(scrapId, newPath));
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.scrapId);
		// Writes each path with flags 0 rather than forwarding the flags argument. The paths
		// follow the id, old before new, and the Parcel constructor reads them back in exactly
		// that order using ClippingPathModel's class loader.
		dest.writeParcelable(this.oldPath, 0);
		dest.writeParcelable(this.newPath, 0);
	}

	protected UpdateScrapClippingPathOp(Parcel in) {
		this.scrapId = in.readLong();
		this.oldPath = in.readParcelable(ClippingPathModel.class.getClassLoader());
		this.newPath = in.readParcelable(ClippingPathModel.class.getClassLoader());
	}

	public static final Parcelable.Creator<UpdateScrapClippingPathOp> CREATOR = new Parcelable.Creator<UpdateScrapClippingPathOp>() {
		public UpdateScrapClippingPathOp createFromParcel(Parcel source) {
			return new UpdateScrapClippingPathOp(source);
		}

		public UpdateScrapClippingPathOp[] newArray(int size) {
			return new UpdateScrapClippingPathOp[size];
		}
	};
}
