/*
 * Builds the doodle screen and wires it to a DoodlePresenter. newInstance puts the sketch and an
 * optional background path into the arguments, and onViewCreated reads them back and finds the
 * views. It then routes each view's event stream through one of the presenter's transformers,
 * keeping every subscription in a single CompositeDisposable. The presenter answers through the
 * SketchViewCallback methods below, which only change visibility, enabled state, progress and
 * previews on those views. Clear first goes through a confirmation dialog whose answer feeds a
 * subject. Done and Cancel both end by popping the back stack, and onDestroyView disposes every
 * subscription.
 */
package com.garviria.android.piccollage.view.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garviria.android.piccollage.callbacks.EditorCallbacks;
import com.garviria.lib.doodle.data.StrokeHistory;
import com.garviria.lib.doodle.gesture.CanvasTransformHandler;
import com.garviria.lib.doodle.gesture.DoodlePresenter;
import com.garviria.lib.doodle.gesture.StrokeGestureHandler;
import com.garviria.lib.doodle.logging.DoodleEventLogger;
import com.garviria.lib.doodle.protocol.ILogger;
import com.garviria.lib.doodle.protocol.ISketchModel;
import com.garviria.lib.doodle.protocol.IStrokeItem;
import com.garviria.lib.doodle.protocol.SketchContract;
import com.garviria.lib.doodle.view.BrushSizeSeekBar;
import com.garviria.lib.doodle.view.SketchCanvasView;
import com.garviria.lib.doodle.view.brushpicker.BrushAdapter;
import com.garviria.lib.doodle.view.brushpicker.BrushSelectionObservable;
import com.garviria.piccollage.picola.R;
import com.garviria.rx.event.ValueChangeEvent;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxSeekBar;
import com.jakewharton.rxbinding2.widget.SeekBarChangeEvent;
import com.jakewharton.rxbinding2.widget.SeekBarProgressChangeEvent;
import com.jakewharton.rxbinding2.widget.SeekBarStartChangeEvent;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * The doodle screen, shown over the editor: the doodle library's presenter joined to its canvas, brush
 * palette, size bar and buttons. It opens on the sketch it is given, drawn on a canvas the size of the
 * collage with the collage's picture under it, and hands the doodle to the editor
 * ({@link EditorCallbacks.Editor#onSketchSaved}) when done. The presenter's loaders are wired by what
 * they do: handleEvents takes the canvas' touches, selectBrush the picked brush, changeSize the size
 * bar, undo undoes, redo redoes, clear clears once confirmed, finish is Done and
 * cancel Cancel.
 */
public class DoodleFragment extends Fragment implements SketchContract.SketchViewCallback {
    /**
     * Argument keys: newInstance writes the parcelled sketch and the background's path, and
     * onViewCreated and onFinished read them back.
     */
    private static final String ARG_SKETCH = "sketch";
    private static final String ARG_BACKGROUND = "background";
    /**
     * The least travel (dp) and time (ms) between two points of a stroke.
     */
    private static final float MIN_POINT_DISTANCE = 2;
    private static final long MIN_POINT_MILLIS = 16;

    /**
     * Carries the answers from confirmClear, true for the confirm button and false for cancel,
     * into presenter.clear(); a dialog dismissed any other way sends nothing.
     */
    private final PublishSubject<Boolean> clearAnswers = PublishSubject.create();
    /**
     * Made anew in each onViewCreated and disposed in onDestroyView, because a disposed
     * CompositeDisposable would at once dispose anything added to it later.
     */
    private CompositeDisposable disposables;
    /**
     * Set in onViewCreated; the error consumer and onError both log through it, so neither may run
     * before the view is created.
     */
    private ILogger logger;
    private SketchCanvasView canvas;
    private BrushSizeSeekBar sizeBar;
    private RecyclerView brushList;
    private BrushAdapter brushAdapter;
    private TextView message;
    private View topBar;
    private View brushBar;
    private View undo;
    private View redo;
    private View clear;
    private View done;

    /**
     * @param sketch     the strokes to start from, on a canvas the size of the collage
     * @param background the picture shown under the doodle, or null
     */
    public static DoodleFragment newInstance(ISketchModel sketch, @Nullable File background) {
        // A null background is stored as a null string, so getString returns null later and no
        // background is loaded or handed back.
        Bundle args = new Bundle();
        args.putParcelable(ARG_SKETCH, sketch);
        args.putString(ARG_BACKGROUND, background == null ? null : background.getPath());
        DoodleFragment fragment = new DoodleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the inflated view to the container itself.
        return inflater.inflate(R.layout.fragment_doodle, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        canvas = view.findViewById(R.id.doodle_canvas);
        sizeBar = view.findViewById(R.id.doodle_size);
        brushList = view.findViewById(R.id.doodle_brushes);
        message = view.findViewById(R.id.doodle_message);
        topBar = view.findViewById(R.id.doodle_top_bar);
        brushBar = view.findViewById(R.id.doodle_brush_bar);
        undo = view.findViewById(R.id.doodle_undo);
        redo = view.findViewById(R.id.doodle_redo);
        clear = view.findViewById(R.id.doodle_clear);
        done = view.findViewById(R.id.doodle_done);

        Resources res = getResources();
        // The adapter loads brush images through a Glide request manager tied to this fragment's
        // lifecycle and takes its two border widths, in pixels, from dimens.
        brushAdapter = new BrushAdapter(getContext(), Glide.with(this),
                res.getDimension(R.dimen.sketch_brush_selected_border_width),
                res.getDimension(R.dimen.sketch_brush_border_width));
        brushList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        brushList.setAdapter(brushAdapter);

        // The presenter touches the views from every stream, so all of them run on the main thread.
        Scheduler main = AndroidSchedulers.mainThread();
        // Errors from every stream and from the presenter end up in the ErrorReporter got from the
        // ServiceLocator.
        logger = new DoodleEventLogger(ServiceLocator.get(ErrorReporter.class));
        final ISketchModel sketch = getArguments().getParcelable(ARG_SKETCH);
        // The least point distance is turned from dp into pixels by the screen density, e.g. on a
        // density 3 screen 2 dp becomes 6 px. The stroke width bounds come from dimens, already in
        // pixels.
        StrokeGestureHandler strokeEditor = new StrokeGestureHandler(
                MIN_POINT_DISTANCE * res.getDisplayMetrics().density, MIN_POINT_MILLIS,
                res.getDimension(R.dimen.sketch_min_stroke_width), res.getDimension(R.dimen.sketch_max_stroke_width),
                main, main, logger);
        // A fresh StrokeHistory each time the view is created means undo and redo start empty,
        // even when the sketch already has strokes.
        final DoodlePresenter presenter = new DoodlePresenter(sketch, this, canvas, strokeEditor,
                new CanvasTransformHandler(main, main, logger), new StrokeHistory(), main, main, logger);

        // Results are ignored, because the presenter shows its effects through the callbacks
        // below.
        Consumer<Object> none = result -> {
        };
        // An error ends only the stream it came from; the other subscriptions keep running after
        // it is logged.
        Consumer<Throwable> error = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                logger.logError(t);
            }
        };
        disposables = new CompositeDisposable();
        // Each view stream passes through its presenter transformer and is subscribed here. The
        // cancel button is looked up inline because no field holds it.
        disposables.addAll(
                new BrushSelectionObservable(brushAdapter).compose(presenter.selectBrush()).subscribe(none, error),
                RxSeekBar.changeEvents(sizeBar).map(DoodleFragment::toValueChange)
                        .compose(presenter.changeSize()).subscribe(none, error),
                presenter.openSketch().subscribe(none, error),
                canvas.getEvents().compose(presenter.handleEvents()).subscribe(none, error),
                RxView.clicks(undo).compose(presenter.undo()).subscribe(none, error),
                RxView.clicks(redo).compose(presenter.redo()).subscribe(none, error),
                clearAnswers.compose(presenter.clear()).subscribe(none, error),
                RxView.clicks(done).compose(presenter.finish()).subscribe(none, error),
                RxView.clicks(view.findViewById(R.id.doodle_cancel)).compose(presenter.cancel()).subscribe(none, error));
        // Clear clicks do not reach the presenter directly; only the dialog's answer does, through
        // clearAnswers.
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClear();
            }
        });

        final String background = getArguments().getString(ARG_BACKGROUND);
        if (background != null) {
            // fromCallable opens the file only on subscription, and a missing file is emitted as a
            // FileNotFoundException into the loadBackground chain. The cast makes the stream's
            // type the InputStream that loadBackground takes.
            disposables.add(Observable.fromCallable(() -> (InputStream) new FileInputStream(background))
                    .compose(presenter.loadBackground()).subscribe(none, error));
        }

        // The brush opens in the colour of the sketch's last stroke (blue for none) at the default
        // size. Its width follows the canvas' scale on screen, known once the canvas is laid out.
        List<?> strokes = sketch.getStrokes();
        // Takes the colour of the last stroke, e.g. the one at index 2 when there are three
        // strokes; with no strokes the colour is 0.
        final int color = strokes.isEmpty() ? 0 : sketch.getStroke(strokes.size() - 1).getColor();
        // Posted so it runs after the canvas is laid out. If the view is destroyed first, the
        // disposed container disposes this subscription as soon as it is added.
        canvas.post(() -> disposables.add(presenter.loadBrushes(color, -1).subscribe(none, error)));
    }

    @Override
    public void onDestroyView() {
        // Ends every stream, including a brush load posted from onViewCreated, before the views go
        // away.
        disposables.dispose();
        super.onDestroyView();
    }

    private void confirmClear() {
        // The dialog only asks; the clearing itself is left to presenter.clear().
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.doodle_clear_confirm)
                .setPositiveButton(R.string.doodle_clear, (dialog, which) -> clearAnswers.onNext(true))
                .setNegativeButton(R.string.doodle_cancel, (dialog, which) -> clearAnswers.onNext(false))
                .show();
    }

    /**
     * A size bar change as the presenter takes it: a drag starts, the value changes (by the user or by
     * code), the drag stops.
     */
    private static ValueChangeEvent<Integer> toValueChange(SeekBarChangeEvent event) {
        // A progress change carries its own value and whether the user made it, e.g. the user
        // dragging to 40 gives (40, false, true, true).
        if (event instanceof SeekBarProgressChangeEvent) {
            SeekBarProgressChangeEvent change = (SeekBarProgressChangeEvent) event;
            return new ValueChangeEvent<>(change.progress(), false, true, change.fromUser());
        }
        // Start and stop events carry no value, so the bar's current progress is read instead. The
        // second flag is true only for a start, e.g. a drag starting at 40 gives (40, true, false,
        // true) and its stop gives (40, false, false, true).
        return new ValueChangeEvent<>(event.view().getProgress(), event instanceof SeekBarStartChangeEvent, false, true);
    }

    private void close() {
        // Removes this screen by popping the last back-stack entry, so the screen must have been
        // added to the back stack.
        getFragmentManager().popBackStack();
    }

    // ---------------------------------------------------------------------------------------------
    // SketchViewCallback

    /**
     * The background has loaded (or failed).
     */
    @Override
    public void onBackgroundLoaded() {
        // Hides the message that onMessage showed.
        message.setVisibility(View.GONE);
    }

    /**
     * Done: the doodle goes to the editor. The colour of its last stroke and the brush size are not
     * kept; the next doodle takes its colour from its own strokes.
     */
    @Override
    public void onFinished(ISketchModel model, int color, int size) {
        // The host activity must implement EditorCallbacks.Editor, or this cast throws. The canvas
        // size comes from the model, and the background file is rebuilt from the stored path, or
        // null when none was given.
        String background = getArguments().getString(ARG_BACKGROUND);
        ((EditorCallbacks.Editor) getActivity()).onSketchSaved(model, model.getCanvasWidth(), model.getCanvasHeight(),
                background == null ? null : new File(background));
        close();
    }

    @Override
    public void onBrushesLoaded(List<IStrokeItem> brushes, int index) {
        // Replaces the items and redraws the whole list, then marks the starting brush and scrolls
        // it into view.
        brushAdapter.setItems(brushes);
        brushAdapter.notifyDataSetChanged();
        brushAdapter.selectPosition(index);
        brushList.scrollToPosition(index);
    }

    /**
     * The bars are hidden while a stroke is drawn.
     */
    @Override
    public void onActiveChanged(boolean active) {
        // INVISIBLE rather than GONE keeps the bars' space, so the canvas is not laid out again in
        // the middle of a stroke.
        int visibility = active ? View.INVISIBLE : View.VISIBLE;
        topBar.setVisibility(visibility);
        brushBar.setVisibility(visibility);
    }

    /**
     * Undo: shown once anything can be undone or redone, enabled while something can be undone.
     */
    @Override
    public void onUndoChanged(boolean shown, boolean enabled) {
        // INVISIBLE keeps the button's place, so the bar's layout does not shift as undo appears.
        undo.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        undo.setEnabled(enabled);
    }

    @Override
    public void onMessage(String text) {
        // Stays shown until onBackgroundLoaded hides it.
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable t) {
        // Presenter errors are logged and go no further.
        logger.logError(t);
    }

    /**
     * Done is enabled while something can be undone.
     */
    @Override
    public void onEnabledChanged(boolean enabled) {
        done.setEnabled(enabled);
    }

    /**
     * The starting brush size.
     */
    @Override
    public void onBrushSize(int progress) {
        // setProgress also fires a progress event with fromUser false, which goes back to the
        // presenter through toValueChange and changeSize.
        sizeBar.setProgress(progress);
    }

    /**
     * Cancel: the doodle closes and the collage stays as it was.
     */
    @Override
    public void onCancelled() {
        close();
    }

    /**
     * Clear is shown while something can be undone.
     */
    @Override
    public void onVisibleChanged(boolean show) {
        // Hidden as INVISIBLE, so the buttons around it keep their places.
        clear.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Redo: shown once anything can be undone or redone, enabled while something can be redone.
     */
    @Override
    public void onRedoChanged(boolean shown, boolean enabled) {
        redo.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        // Follows the same visibility rule as undo in onUndoChanged.
        redo.setEnabled(enabled);
    }

    /**
     * The picked brush's colour, for the size preview.
     */
    @Override
    public void onBrushColor(int color) {
        // Only sets the colour; the preview is shown by onShowSizePreview.
        sizeBar.setPreviewColor(color);
    }

    /**
     * The size was changed by the user.
     */
    @Override
    public void onHideSizePreview() {
        sizeBar.hidePreview();
    }

    /**
     * The size is being changed by the user: the preview shows it in the brush's colour.
     */
    @Override
    public void onShowSizePreview(int color) {
        sizeBar.showPreview(color);
    }
}
