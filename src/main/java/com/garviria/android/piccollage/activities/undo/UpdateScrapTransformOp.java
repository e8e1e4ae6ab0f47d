/*
 * Records a change to a scrap's transform as copies of the TransformModel from before and after
 * it. undo and redo post a ScaleAngleEvent on EditorEventBus. The event carries only the scale and
 * angle read from the chosen model, so other parts of the transform are not restored through this
 * op. commit is empty. The two models are stored as nested Parcelables, so the op survives being
 * written to and rebuilt from a Parcel.
 */
package com.garviria.android.piccollage.activities.undo;

import android.os.Parcel;
import android.os.Parcelable;

import com.garviria.android.piccollage.activities.undo.event.ScaleAngleEvent;
import com.garviria.android.piccollage.model.gson.TransformModel;
import com.piccollage.editor.util.EditorEventBus;
import com.piccollage.editor.util.UndoManager;

public class UpdateScrapTransformOp extends UndoManager.UndoOperation {

    private final long scrapId;
    private final TransformModel undoTransform;
    private final TransformModel redoTransform;

    /**
     * Calls copy() on both arguments, so passing a null model throws NullPointerException here.
     */
    public UpdateScrapTransformOp(long scrapId, TransformModel undoTransform, TransformModel redoTransform) {
        this.scrapId = scrapId;
        // Keeps the values returned by copy() rather than the caller's references.
        this.undoTransform = undoTransform.copy();
        this.redoTransform = redoTransform.copy();
    }

    @Override
    public void commit() {
    }

    @Override
    public void undo() {
        // Only scale and angle are extracted; for example, a transform with scale 1.5 and angle
        // 0.3 posts exactly those two floats for this scrap.
        EditorEventBus.getInstance().post(new ScaleAngleEvent(scrapId, undoTransform.getScale(), undoTransform.getAngle()));
    }

    @Override
    public void redo() {
        EditorEventBus.getInstance().post(new ScaleAngleEvent(scrapId, redoTransform.getScale(), redoTransform.getAngle()));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.scrapId);
        dest.writeParcelable(this.undoTransform, flags);
        dest.writeParcelable(this.redoTransform, flags);
    }

    protected UpdateScrapTransformOp(Parcel in) {
        this.scrapId = in.readLong();
        // Models rebuilt from the Parcel are stored directly, without the copy() step the public
        // constructor applies.
        this.undoTransform = in.readParcelable(TransformModel.class.getClassLoader());
        this.redoTransform = in.readParcelable(TransformModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<UpdateScrapTransformOp> CREATOR = new Parcelable.Creator<UpdateScrapTransformOp>() {
        public UpdateScrapTransformOp createFromParcel(Parcel source) {return new UpdateScrapTransformOp(source);}

        public UpdateScrapTransformOp[] newArray(int size) {return new UpdateScrapTransformOp[size];}
    };
}
