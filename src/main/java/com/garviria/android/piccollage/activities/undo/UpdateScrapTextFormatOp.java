/*
 * Records a change to one scrap's text format as a pair of TextFormatModel snapshots, one from
 * before and one from after. undo and redo each post a ScrapTextFormatEvent with the scrap id and
 * one of the two models on EditorEventBus, leaving the work to its subscribers. commit does
 * nothing. Both models travel through the Parcel as nested Parcelables, so the op can be saved and
 * restored with the rest of the undo history.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ScrapTextFormatEvent;
import com.garviria.android.piccollage.model.gson.TextFormatModel;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateScrapTextFormatOp extends UndoManager.UndoOperation {

    private final long scrapId;
    /**
     * These are the caller's references, stored as given, so later edits to those objects also
     * change what undo and redo post.
     */
    private final TextFormatModel undoFormat;
    private final TextFormatModel redoFormat;

    public UpdateScrapTextFormatOp(long scrapId, TextFormatModel undoFormat, TextFormatModel redoFormat) {
        this.scrapId = scrapId;
        this.undoFormat = undoFormat;
        this.redoFormat = redoFormat;
    }

    @Override
    public void commit() {

    }

    @Override
    public void undo() {
        // The stored model instance itself goes into the event, so a subscriber that mutates it
        // also alters this op's snapshot.
        EditorEventBus.getInstance().post(new ScrapTextFormatEvent(scrapId, undoFormat));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ScrapTextFormatEvent(scrapId, redoFormat));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.scrapId);
        // writeParcelable records the model's class along with its data, which is why the reader
        // passes TextFormatModel's class loader; the order is long, undo model, redo model.
        dest.writeParcelable(this.undoFormat, flags);
        dest.writeParcelable(this.redoFormat, flags);
    }

    protected UpdateScrapTextFormatOp(Parcel in) {
        this.scrapId = in.readLong();
        this.undoFormat = in.readParcelable(TextFormatModel.class.getClassLoader());
        this.redoFormat = in.readParcelable(TextFormatModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<UpdateScrapTextFormatOp> CREATOR = new Parcelable.Creator<UpdateScrapTextFormatOp>() {
        public UpdateScrapTextFormatOp createFromParcel(Parcel source) {return new UpdateScrapTextFormatOp(source);}

        public UpdateScrapTextFormatOp[] newArray(int size) {return new UpdateScrapTextFormatOp[size];}
    };

}
