/*
 * An immutable pair of counts, built only through create. Neither count is checked, so any int,
 * zero included, passes through unchanged.
 */
package com.garviria.lib.doodle.event;

/**
 * How many steps of the doodle can be undone and redone.
 */
public class UndoRedoState {
    public final int undoCount;
    public final int redoCount;

    private UndoRedoState(int undoCount, int redoCount) {
        this.undoCount = undoCount;
        this.redoCount = redoCount;
    }

    public static UndoRedoState create(int undoCount, int redoCount) {
        return new UndoRedoState(undoCount, redoCount);
    }
}
