/*
 * Keeps snapshots of the doodle's stroke list as a linear history with a cursor. states holds one
 * stroke list per step and current is the index of the step the model shows, starting at -1 when
 * nothing has been recorded. recordSteps adds steps as events pass through. undo and redo move the
 * cursor and load the snapshot into the model. clear clears the model and records the result, so
 * it can be undone. All of these share states and current, so they must use the same model
 * provider.
 */
package com.garviria.lib.doodle.data;

import com.garviria.lib.doodle.event.EditResult;
import com.garviria.lib.doodle.event.UndoRedoState;
import com.garviria.lib.doodle.protocol.ISketchModel;
import com.garviria.lib.doodle.protocol.ISketchStroke;
import com.garviria.lib.doodle.protocol.SketchContract;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

/**
 * The doodle's undo history: the stroke list after each step. recordSteps records the first state
 * (the strokes the doodle opens with) and one more after each committed stroke, and follows them with
 * the new {@link UndoRedoState}; clear empties the sketch as a step of its own. undo, redo and clear
 * put the strokes of the state into the model and emit them.
 */
public class StrokeHistory implements SketchContract.StrokeLoader {
    private final List<List<ISketchStroke>> states = new ArrayList<>();
    /**
     * Stays -1 until the first opening stroke list is recorded; after that it is always between 0
     * and states.size() - 1.
     */
    private int current = -1;

    @Override
    public int getRedoCount() {
        // Example: with four states and current 1, two steps can be redone; with no states and
        // current -1, the result is 0.
        return states.size() - 1 - current;
    }

    @Override
    public int getUndoCount() {
        // The state at index 0 is the opening strokes and is never undone, so current itself is
        // the undo count; max guards the empty -1 case.
        return Math.max(current, 0);
    }

    @Override
    public ObservableTransformer<Object, ?> recordSteps(final SketchContract.ModelProvider model) {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> upstream) {
                return upstream.flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(Object o) {
                        // A List event means the doodle's opening strokes. It starts a fresh
                        // history, so steps from an earlier doodle cannot be undone into this one.
                        if (o instanceof List) {
                            states.clear();
                            current = -1;
                        } else if (!(o instanceof EditResult) || !((EditResult) o).committed) {
                            return Observable.just(o);
                        }
                        // Recording comes before the counts are read, so the emitted state already
                        // includes the new step.
                        record(model.getModel());
                        return Observable.just(o, UndoRedoState.create(getUndoCount(), getRedoCount()));
                    }
                });
            }
        };
    }

    @Override
    public ObservableTransformer<Object, List<ISketchStroke>> redo(final SketchContract.ModelProvider model) {
        return new ObservableTransformer<Object, List<ISketchStroke>>() {
            @Override
            public ObservableSource<List<ISketchStroke>> apply(Observable<Object> upstream) {
                return upstream.filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) {
                        // When there is nothing to redo, the event is dropped and nothing is
                        // emitted.
                        return current < states.size() - 1;
                    }
                }).map(new Function<Object, List<ISketchStroke>>() {
                    @Override
                    public List<ISketchStroke> apply(Object o) {
                        // The cursor moves first, so the strokes loaded are those of the next
                        // step.
                        return restore(model.getModel(), ++current);
                    }
                });
            }
        };
    }

    @Override
    public ObservableTransformer<Object, List<ISketchStroke>> clear(final SketchContract.ModelProvider model) {
        return new ObservableTransformer<Object, List<ISketchStroke>>() {
            @Override
            public ObservableSource<List<ISketchStroke>> apply(Observable<Object> upstream) {
                return upstream.map(new Function<Object, List<ISketchStroke>>() {
                    @Override
                    public List<ISketchStroke> apply(Object o) {
                        // The empty sketch is recorded as a new step, which drops any redo steps,
                        // and undo can bring back the strokes from before the clear.
                        model.getModel().clear();
                        record(model.getModel());
                        return model.getModel().getStrokes();
                    }
                });
            }
        };
    }

    @Override
    public ObservableTransformer<Object, List<ISketchStroke>> undo(final SketchContract.ModelProvider model) {
        return new ObservableTransformer<Object, List<ISketchStroke>>() {
            @Override
            public ObservableSource<List<ISketchStroke>> apply(Observable<Object> upstream) {
                return upstream.filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) {
                        // current > 0 keeps the first state, so an undo never goes back past the
                        // strokes the doodle opened with.
                        return current > 0;
                    }
                }).map(new Function<Object, List<ISketchStroke>>() {
                    @Override
                    public List<ISketchStroke> apply(Object o) {
                        return restore(model.getModel(), --current);
                    }
                });
            }
        };
    }

    /**
     * A new step drops the steps that were undone.
     */
    private void record(ISketchModel model) {
        // Example: with four states and current 1, states 2 and 3 are dropped, the new state
        // becomes index 2 and current becomes 2.
        states.subList(current + 1, states.size()).clear();
        // The new list is a snapshot of the stroke order, so later changes to the model's list do
        // not change this step; the stroke objects themselves are shared.
        states.add(new ArrayList<>(model.getStrokes()));
        current++;
    }

    private List<ISketchStroke> restore(ISketchModel model, int index) {
        // Hands the stored list to the model, then returns the strokes the model reports after the
        // change.
        model.setStrokes(states.get(index));
        return model.getStrokes();
    }
}
