/*
 * Records a sketch edit on one scrap as a pair of PCSketchModel snapshots. Undo posts a
 * SketchEvent with the old sketch and redo posts one with the new, both under the scrap id.
 * execute is empty. The op travels in a Parcel as the id followed by both sketches.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.SketchEvent;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchModel;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateScrapSketchOp extends UndoManager.UndoOperation {

    private final long scrapId;
    /**
     * Both sketches are kept exactly as passed in, with no copy, so an event posted on undo or
     * redo carries these same instances.
     */
    private final PCSketchModel newSketch;
    private final PCSketchModel oldSketch;

    public UpdateScrapSketchOp(long scrapId, PCSketchModel oldSketch, PCSketchModel newSketch){
        this.scrapId = scrapId;
        this.oldSketch = oldSketch;
        this.newSketch = newSketch;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new SketchEvent(scrapId, oldSketch));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new SketchEvent(scrapId, newSketch));
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.scrapId);
		// The old sketch is written before the new one, matching the Parcel constructor. Swapping
		// only one side would make undo restore the newer sketch.
		dest.writeParcelable(this.oldSketch, flags);
		dest.writeParcelable(this.newSketch, flags);
	}

	protected UpdateScrapSketchOp(Parcel in) {
		this.scrapId = in.readLong();
		this.oldSketch = in.readParcelable(PCSketchModel.class.getClassLoader());
		this.newSketch = in.readParcelable(PCSketchModel.class.getClassLoader());
	}

	public static final Parcelable.Creator<UpdateScrapSketchOp> CREATOR = new Parcelable.Creator<UpdateScrapSketchOp>() {
		public UpdateScrapSketchOp createFromParcel(Parcel source) {
			return new UpdateScrapSketchOp(source);
		}

		public UpdateScrapSketchOp[] newArray(int size) {
			return new UpdateScrapSketchOp[size];
		}
	};
}
