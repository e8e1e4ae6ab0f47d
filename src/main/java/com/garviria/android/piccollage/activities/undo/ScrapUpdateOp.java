/*
 * Generic before-and-after record for an edit to a scrap model. The caller passes both models and
 * an int type, and undo and redo post a ScrapEvent with that same type and the old or new model. A
 * null old model is reported to the ErrorReporter from ServiceLocator, yet the op is still built.
 * In a Parcel, the type comes first, then each model as a JSON string.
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
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

public class ScrapUpdateOp extends UndoManager.UndoOperation<String> {

    /**
     * Uses the V5 constant, unlike the A3 Gson in the add and remove ops. The writer and reader in
     * this class share this one instance.
     */
    private static final Gson scrapAdapter = CollageRoot.versionedTypeAdapterGson(CollageRoot.VersionEnum.V5);
	
	protected final BaseScrapModel oldScrap;
	protected final BaseScrapModel newScrap;

    private final int type;

    public ScrapUpdateOp(BaseScrapModel oldScrap, BaseScrapModel newScrap, int type){
        this.oldScrap = oldScrap;
        this.newScrap = newScrap;
        this.type = type;

        // Only reports and does not throw, so construction continues and the null old model is
        // kept.
        if (oldScrap == null){
	        final ErrorReporter reporter = ServiceLocator.get(ErrorReporter.class);
	        reporter.report(new IllegalStateException("the scrap model should not be null. " +
			        "current : " + newScrap + ", type : " + type));
        }
    }

    @Override
    public void execute() {
    }

    @Override
    public void undo() {
        EditorEventBus.getInstance().post(new ScrapEvent(type, oldScrap));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ScrapEvent(type, newScrap));
    }

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeString(scrapAdapter.toJson(oldScrap));
		dest.writeString(scrapAdapter.toJson(newScrap));
	}

	protected ScrapUpdateOp(Parcel in) {
		this.type = in.readInt();
		this.oldScrap = scrapAdapter.fromJson(in.readString(), BaseScrapModel.class);
		this.newScrap = scrapAdapter.fromJson(in.readString(), BaseScrapModel.class);
	}

	public static final Parcelable.Creator<ScrapUpdateOp> CREATOR = new Parcelable.Creator<ScrapUpdateOp>() {
		public ScrapUpdateOp createFromParcel(Parcel source) {
			return new ScrapUpdateOp(source);
		}

		public ScrapUpdateOp[] newArray(int size) {
			return new ScrapUpdateOp[size];
		}
	};
}
