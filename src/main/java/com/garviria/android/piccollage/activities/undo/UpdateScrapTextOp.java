/*
 * Records a change to a scrap's text as the strings from before and after it. undo and redo post a
 * ScrapTextEvent carrying the scrap id and the matching string on EditorEventBus; the op changes
 * no state itself. commit is empty. The three fields are flattened to a Parcel as long, string,
 * string and read back in that order by the protected constructor that CREATOR uses.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ScrapTextEvent;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateScrapTextOp extends UndoManager.UndoOperation {

    private final long scrapId;
    private final String undoText;
    private final String redoText;

    public UpdateScrapTextOp(long scrapId, String undoText, String redoText) {
        this.scrapId = scrapId;
        this.undoText = undoText;
        this.redoText = redoText;
    }

    @Override
    public void commit() {

    }

    @Override
    public void undo() {
        // Switching back only posts the event; if nothing is subscribed, the text stays as it is.
        EditorEventBus.getInstance().post(new ScrapTextEvent(scrapId, undoText));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ScrapTextEvent(scrapId, redoText));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here and the read order in the Parcel constructor must match field for
        // field.
        dest.writeLong(this.scrapId);
        dest.writeString(this.undoText);
        dest.writeString(this.redoText);
    }

    protected UpdateScrapTextOp(Parcel in) {
        this.scrapId = in.readLong();
        this.undoText = in.readString();
        this.redoText = in.readString();
    }

    public static final Parcelable.Creator<UpdateScrapTextOp> CREATOR = new Parcelable.Creator<UpdateScrapTextOp>() {
        public UpdateScrapTextOp createFromParcel(Parcel source) {return new UpdateScrapTextOp(source);}

        public UpdateScrapTextOp[] newArray(int size) {return new UpdateScrapTextOp[size];}
    };

}
