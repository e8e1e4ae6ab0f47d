/*
 * Undo step for switching the collage grid. It holds the grid model in force before and after the
 * switch, and undo or redo posts a CollageGridEvent carrying one of them whole. execute is empty,
 * so building and recording the op changes no grid by itself.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.CollageGridEvent;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class ChangeGridOp extends UndoManager.UndoOperation<BaseScrapModel> {

    /**
     * Both grids are kept by reference with no copy. Undo or redo therefore sends whatever state
     * these objects hold at that moment, so callers should not mutate them after constructing the
     * op.
     */
    private final CollageGridModel oldGrid;
	private final CollageGridModel newGrid;

    public ChangeGridOp(CollageGridModel oldGrid, CollageGridModel newGrid){
        this.oldGrid = oldGrid;
		this.newGrid = newGrid;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new CollageGridEvent(oldGrid));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new CollageGridEvent(newGrid));
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.oldGrid, flags);
		dest.writeParcelable(this.newGrid, flags);
	}

	protected ChangeGridOp(Parcel in) {
		this.oldGrid = in.readParcelable(CollageGridModel.class.getClassLoader());
		this.newGrid = in.readParcelable(CollageGridModel.class.getClassLoader());
	}

	public static final Parcelable.Creator<ChangeGridOp> CREATOR = new Parcelable.Creator<ChangeGridOp>() {
		public ChangeGridOp createFromParcel(Parcel source) {
			return new ChangeGridOp(source);
		}

		public ChangeGridOp[] newArray(int size) {
			return new ChangeGridOp[size];
		}
	};
}
