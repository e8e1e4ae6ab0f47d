/*
 * Records a deleted scrap. Undo posts a ScrapEvent with code 1 and redo posts code 2, the reverse
 * pairing of AddScrapOp. Undoing a removal thus sends the same event as redoing an add. execute is
 * empty, and the scrap crosses a Parcel as one JSON string.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ScrapEvent;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.CollageRoot;
import com.google.gson.Gson;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class RemoveScrapOp extends UndoManager.UndoOperation<BaseScrapModel> {

	/**
	 * Uses the same A3 Gson setup as AddScrapOp. writeToParcel and the Parcel constructor both use
	 * this instance, so the scrap round-trips through the same JSON form.
	 */
	private static final Gson scrapAdapter = CollageRoot.versionedTypeAdapterGson(CollageRoot.VersionEnum.A3);
    private final BaseScrapModel scrap;

    public RemoveScrapOp(BaseScrapModel scrap) {
        this.scrap = scrap;
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
	    EditorEventBus.getInstance().post(new ScrapEvent(1, scrap));
    }

    @Override
    public void redo() {
	    EditorEventBus.getInstance().post(new ScrapEvent(2, scrap));
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(scrapAdapter.toJson(this.scrap));
	}

	protected RemoveScrapOp(Parcel in) {
		this.scrap = scrapAdapter.fromJson(in.readString(), BaseScrapModel.class);
	}

	public static final Parcelable.Creator<RemoveScrapOp> CREATOR = new Parcelable.Creator<RemoveScrapOp>() {
		public RemoveScrapOp createFromParcel(Parcel source) {
			return new RemoveScrapOp(source);
		}

		public RemoveScrapOp[] newArray(int size) {
			return new RemoveScrapOp[size];
		}
	};
}
