/*
 * Records a change to one scrap's source string so the editor can switch between the old and new
 * value. Neither undo nor redo edits a scrap directly. Each posts a ScrapSourceEvent with the
 * scrap id and the matching string on the shared EditorEventBus, and whatever subscribes there
 * applies it. commit is empty, so the caller must already have applied the change before the op is
 * recorded. The op is Parcelable, so it can be written to a Parcel and rebuilt from one through
 * CREATOR.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ScrapSourceEvent;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateScrapSourceOp extends UndoManager.UndoOperation {

    /**
     * Only the id is kept, not the scrap, so the op works even after the scrap object has been
     * replaced.
     */
    private final long scrapId;
    private final String undoSource;
    private final String redoSource;

    public UpdateScrapSourceOp(long scrapId, String undoSource, String redoSource) {
        this.scrapId = scrapId;
        this.undoSource = undoSource;
        this.redoSource = redoSource;
    }

    @Override
    public void commit() {

    }

    @Override
    public void undo() {
        // Posts the string held from before the change; a null undoSource is passed through
        // unchanged in the event.
        EditorEventBus.getInstance().post(new ScrapSourceEvent(scrapId, undoSource));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ScrapSourceEvent(scrapId, redoSource));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as long, string, string; the Parcel constructor below must read the fields in
        // this same order or the values shift.
        dest.writeLong(this.scrapId);
        dest.writeString(this.undoSource);
        dest.writeString(this.redoSource);
    }

    protected UpdateScrapSourceOp(Parcel in) {
        this.scrapId = in.readLong();
        this.undoSource = in.readString();
        this.redoSource = in.readString();
    }

    public static final Parcelable.Creator<UpdateScrapSourceOp> CREATOR = new Parcelable.Creator<UpdateScrapSourceOp>() {
        public UpdateScrapSourceOp createFromParcel(Parcel source) {return new UpdateScrapSourceOp(source);}

        public UpdateScrapSourceOp[] newArray(int size) {return new UpdateScrapSourceOp[size];}
    };
}
