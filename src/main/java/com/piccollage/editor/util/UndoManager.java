/*
 * Keeps two stacks of operations. push runs and records an operation and empties the redo stack;
 * undo moves the newest operation to the redo stack, and redo moves it back, each calling the
 * operation's own undo or redo. save and restore carry both stacks through a Bundle, so every
 * operation must be Parcelable.
 */
package com.piccollage.editor.util;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The editor's undo history: the operations done, and those undone that can be redone.
 */
public class UndoManager {
    private static final String KEY_UNDO = "undo_operations";
    private static final String KEY_REDO = "redo_operations";

    private ArrayList<UndoOperation> undoStack = new ArrayList<>();
    private ArrayList<UndoOperation> redoStack = new ArrayList<>();

    /**
     * Records an operation just done; what was undone can no longer be redone.
     */
    public void push(UndoOperation operation) {
        // execute runs before commit; both do nothing unless a subclass overrides them.
        operation.execute();
        operation.commit();
        undoStack.add(operation);
        // Example: after A and B, undoing B leaves redo [B]; pushing C then gives undo [A, C] and
        // redo [].
        redoStack.clear();
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public void undo() {
        // An empty stack makes remove(-1) throw, so check canUndo first; the same applies to redo
        // with canRedo.
        UndoOperation operation = undoStack.remove(undoStack.size() - 1);
        operation.undo();
        redoStack.add(operation);
    }

    public void redo() {
        UndoOperation operation = redoStack.remove(redoStack.size() - 1);
        operation.redo();
        undoStack.add(operation);
    }

    public void save(Bundle outState) {
        outState.putParcelableArrayList(KEY_UNDO, undoStack);
        outState.putParcelableArrayList(KEY_REDO, redoStack);
    }

    public void restore(Bundle savedState) {
        // The stacks are replaced by the bundle's lists, so the bundle must come from save.
        undoStack = savedState.getParcelableArrayList(KEY_UNDO);
        redoStack = savedState.getParcelableArrayList(KEY_REDO);
    }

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

    /**
     * Operations done together, undone and redone as one step; undo takes them back last first.
     */
    public static class Group extends UndoOperation {
        private final ArrayList<UndoOperation> operations;

        public Group(ArrayList<UndoOperation> operations) {
            // The caller's list itself is kept, so changing that list later changes the group.
            this.operations = operations;
        }

        @Override
        public void undo() {
            // Runs last first, so each undo meets the state that its own operation left.
            for (int i = operations.size() - 1; i >= 0; i--) {
                operations.get(i).undo();
            }
        }

        @Override
        public void redo() {
            for (UndoOperation operation : operations) {
                operation.redo();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList writes each operation with its class name, so every operation in the group
            // must be Parcelable.
            dest.writeList(operations);
        }

        public static final Creator<Group> CREATOR = new Creator<Group>() {
            @Override
            public Group createFromParcel(Parcel source) {
                // The class loader finds the operations' classes when they are read back.
                return new Group(source.readArrayList(Group.class.getClassLoader()));
            }

            @Override
            public Group[] newArray(int size) {
                return new Group[size];
            }
        };
    }
}
