package com.piccollage.editor.util;

import android.os.Parcelable;

/**
 * The editor's undo history.
 */
public class UndoManager {

    /**
     * One undoable step. It is Parcelable so the history survives the editor being re-created.
     */
    public static abstract class UndoOperation<T> implements Parcelable {
        public void execute() {
        }

        public void commit() {
        }

        public abstract void undo();

        public abstract void redo();

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
