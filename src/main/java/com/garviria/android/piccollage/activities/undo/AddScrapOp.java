/*
 * Records the addition of one scrap as an undoable step that acts only by posting events. Undo
 * posts a ScrapEvent with code 2 for the stored scrap, and redo posts code 1, the reverse pairing
 * of RemoveScrapOp. Because execute is empty, recording the op changes nothing by itself. The
 * scrap crosses a Parcel as a single JSON string.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ScrapEvent;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.CollageRoot;
import com.google.gson.Gson;
import com.piccollage.editor.util.UndoManager;
import com.piccollage.editor.util.EditorEventBus;

public class AddScrapOp extends UndoManager.UndoOperation<BaseScrapModel> {

	/**
	 * Shared Gson built by CollageRoot for the A3 constant. writeToParcel encodes with it and the
	 * Parcel constructor decodes with the same instance, so the JSON written reads back as a
	 * BaseScrapModel.
	 */
	private static final Gson scrapAdapter = CollageRoot.versionedTypeAdapterGson(CollageRoot.VersionEnum.A3);
    private final BaseScrapModel scrap;

    public AddScrapOp(BaseScrapModel scrap){
        this.scrap = scrap;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new ScrapEvent(2, scrap));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ScrapEvent(1, scrap));
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(scrapAdapter.toJson(scrap));
	}

	protected AddScrapOp(Parcel in) {
		this.scrap = scrapAdapter.fromJson(in.readString(), BaseScrapModel.class);
	}

	public static final Parcelable.Creator<AddScrapOp> CREATOR = new Parcelable.Creator<AddScrapOp>() {
		public AddScrapOp createFromParcel(Parcel source) {
			return new AddScrapOp(source);
		}

		public AddScrapOp[] newArray(int size) {
			return new AddScrapOp[size];
		}
	};
}
