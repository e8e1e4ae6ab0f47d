/*
 * Results come from three factories. One gives a single active stroke with the index of its first
 * new tuple. The other two give a finished list of strokes, flagged committed or not.
 */
package com.garviria.lib.doodle.event;

import com.garviria.lib.doodle.protocol.ISketchStroke;

import java.util.Collections;
import java.util.List;

/**
 * What a drawing event changed: a stroke being drawn (active; its tuples from position on are new),
 * or the strokes of the sketch once a stroke ended (committed when the stroke was added, so it is a
 * step to undo).
 */
public class EditResult {
    /**
     * Nothing changed; dropped by identity.
     */
    public static final EditResult EMPTY = new EditResult(false, false, Collections.<ISketchStroke>emptyList(), 0, false);

    public final boolean active;
    public final boolean inserted;
    public final List<ISketchStroke> strokes;
    public final int position;
    public final boolean committed;

    private EditResult(boolean active, boolean inserted, List<ISketchStroke> strokes, int position, boolean committed) {
        this.active = active;
        this.inserted = inserted;
        this.strokes = strokes;
        this.position = position;
        this.committed = committed;
    }

    /**
     * The whole stroke counts as new, since position 0 marks every tuple.
     */
    public static EditResult of(ISketchStroke stroke) {
        return of(stroke, 0);
    }

    public static EditResult of(ISketchStroke stroke, int position) {
        // The stroke is wrapped in a one-element list that cannot be changed.
        return new EditResult(true, false, Collections.singletonList(stroke), position, false);
    }

    /**
     * The result is not active and its position is 0. Committed is passed through, so a list given
     * with false replaces the strokes without adding a step to undo.
     */
    public static EditResult of(List<ISketchStroke> strokes, boolean committed) {
        return new EditResult(false, false, strokes, 0, committed);
    }
}
