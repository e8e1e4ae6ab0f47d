/*
 * Groups the interfaces that wire a sketch screen together with RxJava. The editor turns move and
 * touch streams into edit results, the view holds and draws strokes, and the callback receives
 * state changes for the surrounding UI. The resource loader, image processor and stroke loader
 * expose their work as observables or transformers, and editors and the stroke loader read the
 * model through a ModelProvider.
 */
package com.garviria.lib.doodle.protocol;

import com.garviria.rx.event.ValueChangeEvent;
import com.garviria.lib.doodle.event.CanvasChangeEvent;
import com.garviria.lib.doodle.event.DoodleEvent;
import com.garviria.lib.doodle.event.EditResult;
import com.garviria.lib.doodle.event.MoveEvent;
import com.garviria.lib.doodle.event.TouchEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.io.InputStream;
import java.util.List;

/**
 * Only a namespace for the nested interfaces; it declares no members of its own.
 */
public abstract class SketchContract {

    /**
     * Holds the current brush and supplies transformers from gesture streams to EditResult
     * streams, each given a ModelProvider to read the model from.
     */
    public interface StrokeEditor {
        IStrokeItem getBrush();

        void setBrush(IStrokeItem brush);


        /**
         * Both transforms yield EditResult; they differ in input, MoveEvent here and TouchEvent in
         * getTapTransformer.
         */
        ObservableTransformer<MoveEvent, EditResult> getStrokeTransformer(ModelProvider modelProvider);

        ObservableTransformer<TouchEvent, EditResult> getTapTransformer(ModelProvider modelProvider);

        void setWidth(float canvasWidth, int width);
    }

    /**
     * Extends ITransformable, so a view also exposes the matrices between its own and its parent's
     * coordinates.
     */
    public interface SketchView extends ITransformable {

        // Load
        Observable<Object> loadSketch(int width, int height, int type);

        void setViewport(float width, float height);

        void insertStroke(ISketchStroke stroke, int index);

        void setMatrix(IMatrix matrix);

        void setStrokes(List<ISketchStroke> strokes);

        // Utilities
        void clearSketch();

        void appendStrokes(List<ISketchStroke> strokes);

        boolean isEmpty();

        void replaceStrokes(List<ISketchStroke> strokes);

        // Save
        Observable<?> getSaveObservable();

        void setBackground(InputStream image);
    }

    /**
     * Each method reports one piece of screen state; the shown and enabled pairs in onUndoChanged
     * and onRedoChanged keep visibility apart from whether the control can be used.
     */
    public interface SketchViewCallback {

        void onBackgroundLoaded();

        /**
         * Reports the finished model with the colour of its last stroke and the brush size.
         */
        void onFinished(ISketchModel model, int color, int size);

        void onBrushesLoaded(List<IStrokeItem> brushes, int index);

        void onActiveChanged(boolean active);

        void onUndoChanged(boolean shown, boolean enabled);

        void onMessage(String message);

        void onError(Throwable t);

        void onEnabledChanged(boolean enabled);

        void onBrushSize(int size);

        void onCancelled();

        void onVisibleChanged(boolean show);

        void onRedoChanged(boolean shown, boolean enabled);

        void onBrushColor(int color);

        void onHideSizePreview();

        void onShowSizePreview(int color);
    }

    /**
     * Each method is typed by its input; the output type is left open.
     */
    public interface ResourceLoader {
        Observable<?> openSketch();

        /**
         * The brushes, the one of the given colour picked, and the brush size (a percentage).
         */
        Observable<?> loadBrushes(int color, int size);

        /**
         * Unlike openSketch and loadBrushes, the remaining members are transformers, so the caller
         * supplies the input stream of images, events or clicks.
         */
        ObservableTransformer<InputStream, ?> loadBackground();

        ObservableTransformer<DoodleEvent, ?> handleEvents();

        ObservableTransformer<Integer, ?> selectBrush();

        ObservableTransformer<ValueChangeEvent<Integer>, ?> changeSize();

        ObservableTransformer<Object, ?> undo();

        ObservableTransformer<Object, ?> redo();

        ObservableTransformer<Object, ?> clear();

        ObservableTransformer<Object, ?> finish();

        ObservableTransformer<Object, ?> cancel();

    }


    /**
     * Lets a transformer fetch the model through getModel when it needs it instead of keeping one
     * instance.
     */
    public interface ModelProvider {
        ISketchModel getModel();
    }

    public interface ImageProcessor {

        /**
         * Input and output types match, so this step can be composed into a CanvasChangeEvent
         * stream without changing its type.
         */
        ObservableTransformer<CanvasChangeEvent, CanvasChangeEvent> getTransformer();
    }

    /**
     * The undo history of the strokes, each step read from the given ModelProvider.
     */
    public interface StrokeLoader {

        int getRedoCount();

        int getUndoCount();

        ObservableTransformer<Object, ?> recordSteps(SketchContract.ModelProvider model);

        /**
         * Redo, clear and undo each emit a stroke list, matching what SketchView.setStrokes and
         * replaceStrokes accept.
         */
        ObservableTransformer<Object, List<ISketchStroke>> redo(ModelProvider model);

        ObservableTransformer<Object, List<ISketchStroke>> clear(ModelProvider model);

        ObservableTransformer<Object, List<ISketchStroke>> undo(ModelProvider model);
    }
}
