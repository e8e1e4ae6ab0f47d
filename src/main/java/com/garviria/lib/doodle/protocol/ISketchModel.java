package com.garviria.lib.doodle.protocol;

import android.graphics.RectF;
import android.os.Parcelable;

import java.util.List;

/**
 * ISketchModel represents the situation of a canvas.
 * It keeps all the strokes.
 * <p/>
 * The model defines the bounds and the strokes.
 * However, it does not know much about how to render.
 */
public interface ISketchModel extends Parcelable {

    /**
     * The version the model was made with; a copy keeps it.
     */
    long getVersion();

    /**
     * @param index 0-based index of the stroke
     * @return the stroke
     */
    ISketchStroke getStroke(int index);

    /**
     * Append the stroke to the tip
     *
     * @param stroke stroke
     */
    void addStroke(ISketchStroke stroke);

    /**
     * Replaces the strokes with the given ones.
     */
    void setStrokes(List<ISketchStroke> strokes);

    /**
     * @return the stroke count
     */
    int getStrokeCount();

    /**
     * @return width of the canvas
     */
    int getCanvasWidth();

    /**
     * @return height of the canvas
     */
    int getCanvasHeight();

    /**
     * @return all strokes
     */
    List<ISketchStroke> getStrokes();

    /**
     * remove all strokes
     */
    void clear();

    /**
     * Get the bounds of this canvas
     *
     * @return rect that represents the bounds
     */
    RectF getBounds();

    /**
     * Returns an ISketchModel separate from this one; whether strokes are shared is left to the
     * implementation.
     */
    ISketchModel copy();
}
