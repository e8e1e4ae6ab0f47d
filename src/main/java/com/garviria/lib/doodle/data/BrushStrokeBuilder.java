/*
 * Collects brushes that all share one width, held in an AtomicReference that starts at 10, so
 * setting the width on any brush changes it for every brush built by the same builder. Each
 * brush's newStroke makes a fresh stroke stamped with the current width and, for pens, the pen's
 * color.
 */
package com.garviria.lib.doodle.data;

import android.util.Log;

import com.garviria.lib.doodle.protocol.ISketchStroke;
import com.garviria.lib.doodle.protocol.IStrokeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class BrushStrokeBuilder {

    private final AtomicReference<Float> brushWidth = new AtomicReference<>(10f);
    private final List<IStrokeItem> brushes = new ArrayList<>();

    public BrushStrokeBuilder addEraser() {
        brushes.add(new EraserBrush(brushWidth));
        return this;
    }

    public BrushStrokeBuilder addPen(int color) {
        brushes.add(new PenBrush(brushWidth, color));
        return this;
    }

    /**
     * Throws IllegalStateException until addPen or addEraser has been called at least once;
     * otherwise returns the internal list itself.
     */
    public List<IStrokeItem> getBrushes() {
        if (brushes.isEmpty()) {
            throw new IllegalStateException("Should at least add one color");
        }

        return brushes;
    }

    private class EraserBrush implements IStrokeItem {
        private final AtomicReference<Float> width;

        EraserBrush(AtomicReference<Float> width) {
            this.width = width;
        }

        /**
         * Logs under the eraser tag, then reads the shared width at this moment, so later width
         * changes do not reach strokes already made.
         */
        @Override
        public ISketchStroke newStroke() {
            Log.d("eraser", "new stroke");
            return new EraserSketchStroke().setWidth(getWidth());
        }

        public float getWidth() {
            return width.get();
        }

        @Override
        public IStrokeItem setWidth(float newWidth) {
            width.set(newWidth);
            return this;
        }

        @Override
        public int getColor() {
            return 0;
        }

        @Override
        public boolean isEraser() {
            return true;
        }
    }

    private static class PenBrush implements IStrokeItem {
        private final AtomicReference<Float> width;
        private int color;

        PenBrush(AtomicReference<Float> width, int color) {
            this.width = width;
            this.color = color;
        }

        /**
         * The color is fixed per pen when addPen is called; only the width is shared with the
         * other brushes.
         */
        @Override
        public ISketchStroke newStroke() {
            return new PenSketchStroke().setWidth(getWidth()).setColor(getColor());
        }

        public float getWidth() {
            return width.get();
        }

        @Override
        public IStrokeItem setWidth(float newWidth) {
            width.set(newWidth);
            return this;
        }

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public boolean isEraser() {
            return false;
        }
    }
}
