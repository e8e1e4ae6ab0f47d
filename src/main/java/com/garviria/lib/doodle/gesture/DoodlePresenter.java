/*
 * Connects canvas gesture events, brush and size controls, background loading, undo, redo, clear
 * and save flows to an ISketchModel through RxJava transformers that callers subscribe to. Drawing
 * events are logged, then filtered, then split by type into tap, move and canvas-change branches.
 * Those branches then pass through history.recordSteps and mainEventTransformer, which report
 * active and undo or redo state to the view on uiScheduler. Three AtomicBoolean flags link the
 * chains: loading blocks drawing during a background load and after a cancel starts, pinching
 * blocks non-canvas events during a gesture, and cleared changes how cancel ends. Steps with
 * nothing to report return the sentinel, and many chains end with skipSentinel.
 */
package com.garviria.lib.doodle.gesture;

import com.garviria.lib.doodle.data.BrushStrokeBuilder;
import com.garviria.lib.doodle.event.CanvasChangeEvent;
import com.garviria.lib.doodle.event.DoodleEvent;
import com.garviria.lib.doodle.event.EditResult;
import com.garviria.lib.doodle.event.MoveEvent;
import com.garviria.lib.doodle.event.TouchEvent;
import com.garviria.lib.doodle.event.UndoRedoState;
import com.garviria.lib.doodle.protocol.ILogger;
import com.garviria.lib.doodle.protocol.ISketchModel;
import com.garviria.lib.doodle.protocol.ISketchStroke;
import com.garviria.lib.doodle.protocol.IStrokeItem;
import com.garviria.lib.doodle.protocol.SketchContract;
import com.garviria.rx.event.ValueChangeEvent;
import com.garviria.rx.result.ProgressResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static com.garviria.rx.SentinelFilters.sentinel;
import static com.garviria.rx.SentinelFilters.skipSentinel;

/**
 * Takes {@link DoodleEvent}s from canvas, then edits {@link ISketchModel}, then updates canvas
 */
public class DoodlePresenter implements SketchContract.ModelProvider, SketchContract.ResourceLoader
{
    /**
     * Source of strokes, canvas size, stroke count and copies. Every chain reads from this same
     * instance.
     */
    private final ISketchModel model;
    /**
     * Receives every UI callback: active, undo and redo state, brushes, size preview, loading
     * messages, errors and the finish or cancel outcome.
     */
    private final SketchContract.SketchViewCallback view;

    /**
     * Drawing surface. Its isEmpty result gates drawing events, finish and cancel. Its matrix
     * scale feeds computeCanvasWidth.
     */
    private final SketchContract.SketchView canvas;
    /**
     * Supplies the tap and stroke transformers that turn touch and move events into EditResult
     * items. It also holds the current brush and pen width.
     */
    private final SketchContract.StrokeEditor strokeEditor;
    /**
     * Supplies the transformer applied to each CanvasChangeEvent before canvasChangeTransformer
     * reads it.
     */
    private final SketchContract.ImageProcessor canvasTransformer;
    /**
     * Records steps, provides the undo, redo and clear transformers, and reports the undo and redo
     * counts that reloadTransformer turns into an UndoRedoState.
     */
    private final SketchContract.StrokeLoader history;

    /**
     * uiScheduler carries view and canvas callbacks, and ioScheduler carries background decoding
     * and the start of the save in finish.
     */
    private final Scheduler uiScheduler;
    private final Scheduler ioScheduler;
    private final ILogger logger;

    /**
     * Palette filled by loadBrushes. selectBrush indexes it directly, so selection positions refer
     * to this list's order.
     */
    private List<IStrokeItem> brushes = new ArrayList<>();

    /**
     * Last width set by changeSize while a change is in progress. It stays 0 until such an event
     * arrives, and finish and cancel pass it to onFinished.
     */
    private int strokeSize;

    /**
     * Set by loadingStateTransformer and by cancel. While true, strokeFilterTransformer drops
     * every DoodleEvent.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set only by clear when a true value passes, and read only by cancel.
     */
    private final AtomicBoolean cleared = new AtomicBoolean(false);
    /**
     * Set by a CanvasChangeEvent and cleared by GESTURE_END or GESTURE_CANCEL, both inside
     * strokeFilterTransformer.
     */
    private final AtomicBoolean pinching = new AtomicBoolean(false);

    /**
     * Splits a mixed result stream: EditResult items go to activeStateTransformer and
     * UndoRedoState items go to undoStateTransformer. ofType drops items of any other type.
     */
    private ObservableTransformer<Object, ?> mainEventTransformer = new ObservableTransformer<Object, Object>() {
        @Override
        public ObservableSource<Object> apply(Observable<Object> upstream) {
            // publish shares one upstream subscription between both ofType branches. Without it
            // each branch would subscribe separately and repeat upstream side effects such as
            // canvas edits for every item.
            return upstream.publish(new Function<Observable<Object>, ObservableSource<Object>>() {
                @Override
                public ObservableSource<Object> apply(Observable<Object> events) throws Exception {
                    return Observable.merge(
                            events.ofType(EditResult.class)
                                    .compose(activeStateTransformer),
                            events.ofType(UndoRedoState.class)
                                    .compose(undoStateTransformer));
                }
            });
        }
    };

    /**
     * Moves to uiScheduler before calling the view, then passes the edit on unchanged.
     */
    private ObservableTransformer<EditResult, ?> activeStateTransformer = new ObservableTransformer<EditResult, Object>() {
        @Override
        public ObservableSource<Object> apply(Observable<EditResult> upstream) {
            return upstream
                    .observeOn(uiScheduler)
                    .map(new Function<EditResult, Object>() {
                        @Override
                        public Object apply(EditResult edit) throws Exception {
                            view.onActiveChanged(edit.active);
                            return edit;
                        }
                    });
        }
    };

    /**
     * Maps counts to button state. With undo 0 and redo 0, both get (false, false). With undo 2
     * and redo 0, undo gets (true, true) and redo gets (true, false). With undo 0 and redo 1, undo
     * gets (true, false) and redo gets (true, true).
     */
    private ObservableTransformer<UndoRedoState, ?> undoStateTransformer = new ObservableTransformer<UndoRedoState, Object>() {
        @Override
        public ObservableSource<Object> apply(Observable<UndoRedoState> upstream) {
            return upstream.observeOn(uiScheduler).map(new Function<UndoRedoState, Object>() {
                @Override
                public Object apply(UndoRedoState state) throws Exception {
                    if (state.redoCount == 0 && state.undoCount == 0) {
                        view.onUndoChanged(false, false);
                        view.onRedoChanged(false, false);
                    } else {
                        view.onUndoChanged(true, state.undoCount > 0);
                        view.onRedoChanged(true, state.redoCount > 0);
                    }

                    // Enabled and visible depend only on undoCount, so both receive false whenever
                    // undoCount is 0, even while redo steps remain.
                    view.onEnabledChanged(state.undoCount > 0);
                    view.onVisibleChanged(state.undoCount > 0);
                    return state;
                }
            });
        }
    };

    /**
     * Runs before any filter, so events later dropped for loading, an empty canvas or pinching
     * still appear in the log.
     */
    private ObservableTransformer<? super DoodleEvent, DoodleEvent> logTransformer = new ObservableTransformer<DoodleEvent, DoodleEvent>() {
        @Override
        public ObservableSource<DoodleEvent> apply(Observable<DoodleEvent> upstream) {
            return upstream.map(new Function<DoodleEvent, DoodleEvent>() {
                @Override
                public DoodleEvent apply(DoodleEvent event) throws Exception {
                    // Locale.ENGLISH keeps the formatting independent of the device locale, and
                    // the event's toString supplies the text.
                    logger.log("sketch", String.format(Locale.ENGLISH, "==> %s", event));
                    return event;
                }
            });
        }
    };

    /**
     * Two predicates run in order. The first drops everything while loading or while the canvas is
     * empty. The second tracks the pinch state.
     */
    private ObservableTransformer<DoodleEvent, DoodleEvent> strokeFilterTransformer = new ObservableTransformer<DoodleEvent, DoodleEvent>() {
        @Override
        public ObservableSource<DoodleEvent> apply(Observable<DoodleEvent> upstream) {
            return upstream
                    .filter(new Predicate<DoodleEvent>() {
                        @Override
                        public boolean test(DoodleEvent event) throws Exception {
                            // Events rejected here never reach the next predicate, so they cannot
                            // change the pinching flag. A gesture end that arrives while loading
                            // leaves pinching set.
                            return !loading.get() && !canvas.isEmpty();
                        }
                    }).filter(new Predicate<DoodleEvent>() {
                        @Override
                        public boolean test(DoodleEvent event) throws Exception {
                            // A canvas change blocks all other events until the gesture ends or is cancelled
                            if (event instanceof CanvasChangeEvent) {
                                pinching.set(true);
                            } else if (event == DoodleEvent.GESTURE_END || event == DoodleEvent.GESTURE_CANCEL) {
                                pinching.set(false);
                            }
                            // Example sequence: a CanvasChangeEvent sets pinching and passes, and
                            // a following MoveEvent is dropped. GESTURE_END clears the flag before
                            // this check, so the end event itself passes, and so does the next
                            // MoveEvent.
                            return event instanceof CanvasChangeEvent || !pinching.get();
                        }
                    });
        }
    };

    /**
     * Applies each edit to the canvas on whatever thread the editor's transformer emits on, then
     * forwards the edit.
     */
    private ObservableTransformer<EditResult, EditResult> strokeAddTransformer = new ObservableTransformer<EditResult, EditResult>() {
        @Override
        public ObservableSource<EditResult> apply(Observable<EditResult> upstream) {
            return upstream
                    .map(new Function<EditResult, EditResult>() {
                        @Override
                        public EditResult apply(EditResult edit) throws Exception {
                            // For an inserted or active edit, only the first stroke is drawn, at
                            // edit.position, so edit.strokes must hold at least one element or
                            // get(0) throws. Any other edit redraws the model's full stroke list.
                            if (edit.inserted) {
                                canvas.insertStroke(edit.strokes.get(0), edit.position);
                            } else if (edit.active) {
                                canvas.insertStroke(edit.strokes.get(0), edit.position);
                            } else {
                                canvas.replaceStrokes(model.getStrokes());
                            }
                            return edit;
                        }
                    });
        }
    };

    /**
     * Turns a canvas change into canvas updates and always yields the sentinel rather than the
     * change itself.
     */
    private ObservableTransformer<CanvasChangeEvent, ?> canvasChangeTransformer = new ObservableTransformer<CanvasChangeEvent, Object>() {

        @Override
        public ObservableSource<Object> apply(Observable<CanvasChangeEvent> upstream) {
            return upstream
                    .map(new Function<CanvasChangeEvent, Object>() {
                        @Override
                        public Object apply(CanvasChangeEvent change) throws Exception {
                            // A transformed change only sets the matrix. A change that is neither
                            // transformed nor cancelled rescales the pen, recentres and appends
                            // the model's strokes. A cancelled, untransformed change does nothing.
                            if (change.transformed) {
                                canvas.setMatrix(change.matrix);
                            } else if (!change.cancelled) {
                                // Recomputes the pen width from the current matrix scale, using
                                // the strokeSize last set by changeSize.
                                strokeEditor.setWidth(computeCanvasWidth(), strokeSize);
                                // The viewport is centred on the midpoint of the two points. For
                                // example, (10, 20) and (30, 60) give (20, 40), and the float
                                // division keeps halves.
                                canvas.setViewport((change.firstPoint.x + change.secondPoint.x) / 2.0f, (change.firstPoint.y + change.secondPoint.y) / 2.0f);
                                canvas.appendStrokes(model.getStrokes());
                            }
                            return sentinel;
                        }
                    });
        }
    };

    /**
     * Shared by undo, redo and clear. It rebuilds the canvas from the list history returns and
     * produces the state that feeds undoStateTransformer.
     */
    private ObservableTransformer<List<ISketchStroke>, ?> reloadTransformer = new ObservableTransformer<List<ISketchStroke>, UndoRedoState>() {
        @Override
        public ObservableSource<UndoRedoState> apply(Observable<List<ISketchStroke>> upstream) {
            return upstream
                    .observeOn(uiScheduler)
                    .map(new Function<List<ISketchStroke>, UndoRedoState>() {
                        @Override
                        public UndoRedoState apply(List<ISketchStroke> list) throws Exception {
                            // The order matters: the canvas is cleared, then given the loaded
                            // list, then given the model's strokes. The returned state is built
                            // from the loader's undo and redo counts.
                            canvas.clearSketch();
                            canvas.setStrokes(list);
                            canvas.replaceStrokes(model.getStrokes());
                            // The counts are read after the canvas is updated, and
                            // mainEventTransformer routes the resulting state to
                            // undoStateTransformer.
                            return UndoRedoState.create(history.getUndoCount(), history.getRedoCount());
                        }
                    });
        }
    };

    /**
     * Wraps each item as a success result. An upstream error becomes a single failure result and
     * the stream completes. startWith emits a progress result first, before any upstream item.
     */
    private ObservableTransformer<Object, ProgressResult> imageLoadTransformer = new ObservableTransformer<Object, ProgressResult>() {
        @Override
        public ObservableSource<ProgressResult> apply(Observable<Object> upstream) {
            return upstream.map(new Function<Object, ProgressResult>() {
                @Override
                public ProgressResult apply(Object o) throws Exception {
                    return wrap(o);
                }

                // Helper that only delegates to ProgressResult.success.
                public ProgressResult wrap(Object o) throws Exception {
                    return ProgressResult.success(o);
                }
            }).onErrorReturn(new Function<Throwable, ProgressResult>() {
                @Override
                public ProgressResult apply(Throwable error) throws Exception {
                    return ProgressResult.failure(error);
                }
            }).startWith(ProgressResult.progress(sentinel));
        }
    };

    /**
     * Reacts only to ProgressResult items, since ofType drops the rest, and moves to uiScheduler
     * because it calls the view.
     */
    private ObservableTransformer<Object, Object> loadingStateTransformer = new ObservableTransformer<Object, Object>() {
        @Override
        public ObservableSource<Object> apply(Observable<Object> upstream) {
            return upstream.ofType(ProgressResult.class)
                    .observeOn(uiScheduler)
                    .map(new Function<ProgressResult, Object>() {
                        @Override
                        public Object apply(ProgressResult result) throws Exception {
                            // The loading flag set here stops every drawing event in
                            // strokeFilterTransformer until a success or a failure clears it.
                            if (result.inProgress) {
                                loading.set(true);
                                view.onMessage("Loading...");
                            } else if (result.succeeded) {
                                loading.set(false);
                                view.onBackgroundLoaded();
                            } else {
                                // On failure the view is told loading ended and then given the
                                // error.
                                loading.set(false);
                                view.onBackgroundLoaded();
                                view.onError(result.error);
                            }
                            // Every branch yields the sentinel, so after skipSentinel this chain
                            // reports only through view callbacks.
                            return sentinel;
                        }
                    })
                    .compose(skipSentinel);
        }
    };

    /**
     * The transformer fields above are created before this body runs. They read fields such as
     * uiScheduler and canvas only when applied, so they see the values assigned here.
     */
    public DoodlePresenter(ISketchModel model,
                           SketchContract.SketchViewCallback view,
                           SketchContract.SketchView canvas,
                           SketchContract.StrokeEditor strokeEditor,
                           SketchContract.ImageProcessor canvasTransformer,
                           SketchContract.StrokeLoader history,
                           Scheduler uiScheduler,
                           Scheduler ioScheduler,
                           ILogger logger)
    {
        this.model = model;
        this.view = view;

        this.canvas = canvas;
        // The canvas is prepared from the model's canvas width and height at construction, so the
        // model must already hold those values.
        this.canvas.loadSketch(model.getCanvasWidth(), model.getCanvasHeight(), -1);

        // history is stored as given. openSketch uses it without a null check, while undo, redo
        // and clear check for null.
        this.strokeEditor = strokeEditor;
        this.canvasTransformer = canvasTransformer;
        this.history = history;

        this.uiScheduler = uiScheduler;
        this.ioScheduler = ioScheduler;
        this.logger = logger;
    }

    /**
     * On subscription, snapshot runs on uiScheduler and emits the model's stroke list. The list
     * then passes through history.recordSteps and mainEventTransformer, whose output is not passed
     * through skipSentinel.
     */
    @Override
    public Observable<?> openSketch()
    {
        // fromCallable defers the work until subscription, so each subscriber redraws the canvas
        // again.
        return Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception
            {
                return snapshot();
            }

            // Returns the same list it hands to the canvas.
            public List<ISketchStroke> snapshot() throws Exception
            {
                List<ISketchStroke> list = model.getStrokes();
                // Clearing first leaves the canvas holding only the model's current strokes after
                // setStrokes.
                canvas.clearSketch();
                canvas.setStrokes(list);
                return list;
            }
        })
                .subscribeOn(uiScheduler)
                .compose(history.recordSteps(this))
                .compose(mainEventTransformer);
    }

    /**
     * The color and size are applied once per subscription, on uiScheduler, and reported only
     * through view callbacks.
     */
    @Override
    public Observable<?> loadBrushes(final int color, final int size)
    {
        return Observable.fromCallable(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception
                    {
                        // Each call appends the full set again, so brushes grows with every
                        // subscription.
                        brushes.addAll(
                                new BrushStrokeBuilder()
                                        .addEraser()
                                        .addPen(0xFFFFFFFF)
                                        .addPen(0xFF000000)
                                        .addPen(0xFF3897F0)
                                        .addPen(0xFF70C050)
                                        .addPen(0xFFFDCB5C)
                                        .addPen(0xFFFD8D32)
                                        .addPen(0xFFED4956)
                                        .addPen(0xFFD13076)
                                        .addPen(0xFFA307BA)
                                        .addPen(0xFFFFB7C5)
                                        .addPen(0xFFD1AF94)
                                        .addPen(0xFF97D5E0)
                                        .addPen(0xFF4FC3C6)
                                        .addPen(0xFF0C4C8A)
                                        .addPen(0xFF5C7148)
                                        .addPen(0xFF262626)
                                        .addPen(0xFF595959)
                                        .addPen(0xFF7F7F7F)
                                        .addPen(0xFF999999)
                                        .addPen(0xFFB3B3B3)
                                        .addPen(0xFFCCCCCC)
                                        .addPen(0xFFE6E6E6).getBrushes());
                        // Preselect the swatch whose RGB (alpha ignored) matches the given color
                        if (color != 0)
                        {
                            // Alpha is masked off on both sides, so a color differing only in
                            // alpha still matches. If no swatch matches, onBrushesLoaded is not
                            // called at all. The eraser (isEraser) is skipped: its value 0
                            // would match black.
                            int rgb = color & 0x00FFFFFF;
                            // The loop scans in list order and stops at the first match, so
                            // onBrushesLoaded is called at most once.
                            for (int i = 0; i < brushes.size(); i++)
                            {
                                // Example: a color of 0x80FFFFFF masks to 0xFFFFFF, which matches
                                // a pen whose masked color is equal.
                                if (rgb == (brushes.get(i).getColor() & 0x00FFFFFF) && !brushes.get(i).isEraser())
                                {
                                    // The index i is the position within brushes, which
                                    // selectBrush later uses as a list index.
                                    view.onBrushesLoaded(brushes, i);
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // A color of exactly 0 always preselects index 3 without any color
                            // comparison.
                            view.onBrushesLoaded(brushes, 3);
                        }

                        // The size is passed through only in the range 0 to 100, inclusive at both
                        // ends. Anything else, such as -1 or 150, falls back to 20.
                        if (size >= 0 && size <= 100)
                        {
                            view.onBrushSize(size);
                        }
                        else
                        {
                            view.onBrushSize(20);
                        }
                        // The sentinel is the only value this observable emits.
                        return sentinel;
                    }
                }
        ).subscribeOn(uiScheduler);
    }

    /**
     * Each input stream is set as the canvas background on ioScheduler and then closed. An error
     * from either call becomes a failure result in imageLoadTransformer, and
     * loadingStateTransformer then reports it to the view.
     */
    @Override
    public ObservableTransformer<InputStream, ?> loadBackground()
    {
        return new ObservableTransformer<InputStream, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<InputStream> upstream) {

                // observeOn moves the work off the caller's thread before setBackground runs.
                return upstream
                        .observeOn(ioScheduler)
                        .map(new Function<InputStream, Object>() {
                            @Override
                            public Object apply(InputStream stream) throws Exception {
                                // setBackground runs before close, so the canvas has finished with
                                // the stream by the time it is closed.
                                canvas.setBackground(stream);
                                stream.close();
                                return sentinel;
                            }
                        }).compose(imageLoadTransformer)
                        .compose(loadingStateTransformer);
            }
        };
    }

    /**
     * Each call returns a new transformer. The flags and canvas it uses are shared with every
     * other chain of this presenter.
     */
    @Override
    public ObservableTransformer<DoodleEvent, ?> handleEvents()
    {
        return new ObservableTransformer<DoodleEvent, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<DoodleEvent> upstream) {
                // Logging comes before filtering. The filtered stream is then published so that
                // the three ofType branches below share one subscription.
                return upstream.compose(logTransformer)
                        .compose(strokeFilterTransformer)
                        .publish(new Function<Observable<DoodleEvent>, ObservableSource<Object>>() {
                            @Override
                            public ObservableSource<Object> apply(Observable<DoodleEvent> events) throws Exception
                            {
                                // Touch and move events become edits applied by
                                // strokeAddTransformer, and canvas changes become sentinels. All
                                // three are merged and recorded in history before reaching the
                                // view.
                                return Observable.merge(
                                        events.ofType(TouchEvent.class)
                                                .compose(strokeEditor.getTapTransformer(DoodlePresenter.this))
                                                .compose(strokeAddTransformer),
                                        events.ofType(MoveEvent.class)
                                                .compose(strokeEditor.getStrokeTransformer(DoodlePresenter.this))
                                                .compose(strokeAddTransformer),
                                        events.ofType(CanvasChangeEvent.class)
                                                .compose(canvasTransformer.getTransformer())
                                                .compose(canvasChangeTransformer)
                                                )
                                        .compose(history.recordSteps(DoodlePresenter.this))
                                        .compose(mainEventTransformer)
                                        .compose(skipSentinel);
                            }
                        });
            }
        };
    }

    /**
     * Each integer selects a brush by position. The editor is updated before the view hears the
     * new color.
     */
    @Override
    public ObservableTransformer<Integer, ?> selectBrush()
    {
        return new ObservableTransformer<Integer, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Integer> upstream)
            {
                // observeOn(uiScheduler) runs the editor and view calls on the UI scheduler.
                return upstream
                        .observeOn(uiScheduler)
                        .map(new Function<Integer, Object>() {
                            @Override
                            public Object apply(Integer integer) throws Exception
                            {
                                // The integer is used directly as an index into brushes, so
                                // it must lie within the list built by loadBrushes.
                                IStrokeItem brush = brushes.get(integer);
                                // The brush set here is what changeSize reads for the size-preview
                                // color.
                                strokeEditor.setBrush(brush);
                                view.onBrushColor(brush.getColor());
                                return sentinel;
                            }
                        });
            }
        };
    }

    /**
     * Turns slider-style value events into pen width updates and size-preview callbacks, always
     * yielding the sentinel.
     */
    @Override
    public ObservableTransformer<ValueChangeEvent<Integer>, ?> changeSize()
    {
        return new ObservableTransformer<ValueChangeEvent<Integer>, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<ValueChangeEvent<Integer>> upstream)
            {
                return upstream
                        .map(new Function<ValueChangeEvent<Integer>, Object>() {
                            @Override
                            public Object apply(ValueChangeEvent<Integer> state) throws Exception {
                                // Example: a starting event does nothing. A changing, user-made
                                // event with value 40 sets strokeSize to 40, updates the width and
                                // shows the preview. A final, user-made event logs 40 and hides
                                // the preview.
                                final int value = state.value;
                                // Start events are ignored. While the value is changing, the
                                // stroke size and the pen width follow it. When the change ends,
                                // only a change made by the user is logged, and the preview is hidden.
                                if (!state.starting)
                                {
                                    if (state.changing)
                                    {
                                        strokeSize = value;
                                        // The width is recomputed from the current canvas scale
                                        // every time, so the same value gives different results at
                                        // different zoom levels.
                                        strokeEditor.setWidth(computeCanvasWidth(), value);
                                        if (state.fromUser)
                                        {
                                            // The preview uses the selected brush's color. With no
                                            // brush selected, it uses a fixed value.
                                            if (strokeEditor.getBrush() != null)
                                                view.onShowSizePreview(strokeEditor.getBrush().getColor());
                                            else
                                                view.onShowSizePreview(0xFFFFFF);
                                        }
                                    }
                                    else
                                    {
                                        // A non-user final event skips logging but still hides the
                                        // preview.
                                        if (state.fromUser)
                                            logger.logEvent("Doodle editor - change stroke size", "size", String.valueOf(value));
                                        view.onHideSizePreview();
                                    }
                                }
                                return sentinel;
                            }
                        });
            }
        };
    }

    // Canvas width scaled by the canvas' target-to-parent matrix
    private int computeCanvasWidth() {
        // The cast truncates toward zero. For example, a scale of 2.5 and a canvas width of 3 give
        // 7.
        return (int) (canvas.getMatrixOfTargetToParent().getScaleX() * model.getCanvasWidth());
    }

    /**
     * Returns the held model itself, whereas finish and cancel hand the view model.copy().
     */
    @Override
    public ISketchModel getModel() {
        return model;
    }

    /**
     * The result of history.undo is rebuilt on the canvas by reloadTransformer, and the resulting
     * counts reach the view through mainEventTransformer.
     */
    @Override
    public ObservableTransformer<Object, ?> undo()
    {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> upstream) {
                // When history is null, upstream items are passed through unchanged and nothing is
                // undone.
                return history == null ? upstream :
                        upstream.compose(history.undo(DoodlePresenter.this))
                                .compose(reloadTransformer)
                                .compose(mainEventTransformer)
                                .compose(skipSentinel);
            }
        };
    }

    /**
     * Mirrors undo, but with history.redo.
     */
    @Override
    public ObservableTransformer<Object, ?> redo()
    {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> upstream) {
                // When history is null, upstream items are passed through unchanged.
                return history == null ? upstream :
                        upstream.compose(history.redo(DoodlePresenter.this))
                                .compose(reloadTransformer)
                                .compose(mainEventTransformer)
                                .compose(skipSentinel);
            }
        };
    }

    /**
     * Only Boolean items are considered. A false value is dropped by the filter, so only true
     * reaches history.clear.
     */
    @Override
    public ObservableTransformer<Object, ?> clear()
    {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> upstream) {
                // With a null history, upstream is returned unfiltered, so the clear event is not
                // logged and cleared is not set.
                return history == null ? upstream :
                        upstream.ofType(Boolean.class)
                                .filter(new Predicate<Boolean>() {
                                    @Override
                                    public boolean test(Boolean aBoolean) throws Exception
                                    {
                                        // Logging and the flag happen inside the filter, before
                                        // history.clear runs.
                                        if (aBoolean)
                                        {
                                            logger.logEvent("Doodle editor - clear");
                                            // This flag is never reset here. After one clear,
                                            // every later cancel completion at 100 returns
                                            // the model instead of calling onCancelled.
                                            cleared.set(true);
                                        }
                                        // The predicate result is the Boolean itself, so a false
                                        // value ends here.
                                        return aBoolean;
                                    }
                                })
                                .compose(history.clear(DoodlePresenter.this))
                                .compose(reloadTransformer)
                                .compose(mainEventTransformer)
                                .compose(skipSentinel);
            }
        };
    }

    /**
     * Saves a non-empty canvas and reports progress values. Only a value of exactly 100 hands a
     * model copy to the view.
     */
    @Override
    public ObservableTransformer<Object, ?> finish()
    {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> upstream) {
                // For an empty canvas the filter drops the event, so nothing is saved and
                // onFinished is never called.
                return upstream
                        .filter(new Predicate<Object>() {
                            @Override
                            public boolean test(Object o) throws Exception
                            {
                                return !canvas.isEmpty();
                            }
                        })
                        .observeOn(ioScheduler)
                        .flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception
                            {
                                // Because of the earlier observeOn, the save observable is
                                // obtained and subscribed on ioScheduler. Only its Integer
                                // emissions are kept.
                                return canvas.getSaveObservable();
                            }
                        })
                        .ofType(Integer.class)
                        .observeOn(uiScheduler)
                        .map(new Function<Integer, Object>() {
                            @Override
                            public Object apply(Integer integer) throws Exception
                            {
                                // The logged stroke_count comes from getStrokeCount, the same
                                // value used below to find the last stroke.
                                logger.logEvent("Doodle editor - finish doodle", "stroke_count", String.valueOf(model.getStrokeCount()));
                                // Example: a stroke count of 3 with a last stroke of color C sends
                                // C to onFinished. A count of 0 sends 0.
                                int color = 0;
                                // The value from getStrokeCount is used both for logging and for
                                // picking the last stroke. For example, a
                                // value of 5 reads getStroke(4). When it is 0 or less, color stays
                                // 0.
                                final int strokeCount = model.getStrokeCount();

                                if (strokeCount > 0)
                                    color = model.getStroke(strokeCount - 1).getColor();

                                // Every Integer is returned downstream, but only 100 triggers
                                // onFinished.
                                if (integer == 100)
                                {
                                    // The view receives a copy of the model, the last stroke's
                                    // color and the current strokeSize.
                                    view.onFinished(model.copy(), color, strokeSize);
                                }
                                return integer;
                            }
                        });
            }
        };
    }

    /**
     * Unlike finish, there is no observeOn here. The save runs and the result is mapped on the
     * threads the upstream and the save observable use.
     */
    @Override
    public ObservableTransformer<Object, ?> cancel() {
        return new ObservableTransformer<Object, Object>() {
            @Override
            public ObservableSource<Object> apply(Observable<Object> upstream)
            {
                // As in finish, an empty canvas stops the chain before logging, before the loading
                // flag is set and before any save.
                return upstream
                        .filter(new Predicate<Object>() {
                            @Override
                            public boolean test(Object o) throws Exception
                            {
                                return !canvas.isEmpty();
                            }
                        })
                        .flatMap(new Function<Object, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Object o) throws Exception
                            {
                                // The cancel is logged before the save starts, once per event that
                                // passes the filter.
                                logger.logEvent("Doodle editor - cancel");
                                // From here on strokeFilterTransformer drops drawing events. In
                                // the shown code, only loadingStateTransformer sets the flag back
                                // to false.
                                loading.set(true);
                                // Only the Integer values this observable emits reach the map
                                // below.
                                return canvas.getSaveObservable();
                            }
                        })
                        .ofType(Integer.class)
                        .map(new Function<Integer, Object>() {
                            @Override
                            public Object apply(Integer integer) throws Exception
                            {
                                // Only a value of exactly 100 triggers the hand-off. Other values
                                // pass through unchanged. If the sketch was cleared through
                                // clear, a copy of the model goes back to the caller.
                                // Otherwise the view is only told that loading finished.
                                if (integer == 100)
                                {
                                    // cleared was set by an earlier clear of true, so after a
                                    // clear a cancel ends like a finish.
                                    if (cleared.get())
                                    {

                                        int color = 0;
                                        // This follows the same rule as finish: color comes from
                                        // the stroke at getStrokeCount() - 1, or is 0 when that
                                        // value is not positive.
                                        final int strokeCount = model.getStrokeCount();

                                        if (strokeCount > 0)
                                            color = model.getStroke(strokeCount - 1).getColor();
                                        // Same arguments as in finish: a model copy, the last
                                        // stroke's color or 0, and the current strokeSize.
                                        view.onFinished(model.copy(), color, strokeSize);
                                    }
                                    else
                                    {
                                        // Reached only at value 100 when no clear has happened.
                                        view.onCancelled();
                                    }
                                }
                                // Every Integer, including 100, continues downstream unchanged.
                                return integer;
                            }
                        });
            }
        };
    }
}
