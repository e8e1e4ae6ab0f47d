/*
 * Checks SketchConverter, which moves strokes between a scrap's own unit coordinates and a canvas
 * SketchModel in unit coordinates of the canvas. toCanvasSketch applies the scrap's frame, scale
 * and rotation, and toScrapSketch undoes them against the same scrap. toFramingScrap fits a new
 * scrap around canvas strokes and re-expresses them inside it.
 */
package com.garviria.android.piccollage.model.gson.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.garviria.lib.doodle.data.PenSketchStroke;
import com.garviria.lib.doodle.data.PointPathTuple;
import com.garviria.lib.doodle.data.SketchModel;
import com.garviria.lib.doodle.protocol.ISketchStroke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SketchConverterTest {

    private static PCPathTupleModel point(float x, float y) {
        return new PCPathTupleModel(new ArrayList<>(Arrays.asList(new PCTuplePoint(x, y))));
    }

    @Test
    public void aScrapsStrokesGoThroughItsPlaceOnTheCollageAndBack() {
        PCSketchModel sketch = new PCSketchModel();
        sketch.addStroke(new PCStrokeModel(0xFFED4956, 0.05f, new ArrayList<>(Arrays.asList(point(0.5f, 0.5f), point(1, 0.5f)))));
        sketch.addStroke(new PCStrokeModel(0, 0.1f, new ArrayList<>(Arrays.asList(point(0, 0)))));
        PCSketchScrapModel scrap = new PCSketchScrapModel();
        // The frame becomes 200 by 100, centred at (200, 200).
        scrap.setSketchAndAssignNewBoundary(sketch, new RectF(100, 150, 300, 250));
        // Twice as large and turned a quarter clockwise about its centre (200, 200).
        scrap.getTransform().setScale(2);
        scrap.getTransform().setAngle((float) Math.PI / 2);

        SketchModel canvas = SketchConverter.toCanvasSketch(scrap, 400, 800);

        ISketchStroke pen = canvas.getStroke(0);
        assertEquals(0xFFED4956, pen.getColor());
        // 0.05 of 200 px, twice: 20 px of a 400 px canvas.
        assertEquals(0.05f, pen.getWidth(), 1e-6);
        // The scrap's centre (0.5, 0.5) stays at (200, 200) through scaling and turning, which is
        // (0.5, 0.25) of a 400 by 800 canvas.
        assertPoint(0.5f, 0.25f, pen.getTuple(0).getPoint(0));
        // Half the width to the right, turned to below the centre: (200, 400).
        assertPoint(0.5f, 0.5f, pen.getTuple(1).getPoint(0));
        ISketchStroke eraser = canvas.getStroke(1);
        assertTrue(eraser.isEraser());
        // The top-left corner, turned to the top right: (300, 0).
        assertPoint(0.75f, 0f, eraser.getTuple(0).getPoint(0));

        // Converting back with the same scrap and canvas size must restore the scrap's own
        // coordinates and stroke width.
        PCSketchModel back = SketchConverter.toScrapSketch(canvas, 400, 800, scrap);
        assertEquals(0.05f, back.getStrokes().get(0).getWidth(), 1e-6);
        // Rounding to four decimals absorbs the float error of turning by π/2 and back.
        assertEquals(new PCTuplePoint(1, 0.5f), round(back.getStrokes().get(0).getPathTupleAt(1).getPointAt(0)));
        assertTrue(back.getStrokes().get(1).isEraser());
        assertEquals(new PCTuplePoint(0, 0), round(back.getStrokes().get(1).getPathTupleAt(0).getPointAt(0)));
    }

    @Test
    public void aNewScrapFramesTheStrokes() {
        SketchModel canvas = new SketchModel(0, 400, 800);
        ISketchStroke stroke = new PenSketchStroke();
        stroke.setWidth(0.1f);
        stroke.addTuple(new PointPathTuple(0.25f, 0.5f));
        stroke.addTuple(new PointPathTuple(0.75f, 0.5f));
        canvas.addStroke(stroke);

        PCSketchScrapModel scrap = SketchConverter.toFramingScrap(canvas, 400, 800, new PCSketchScrapModel());

        // The bounds pad the stroke by half its width: 20 px on each side.
        assertEquals(200, scrap.getFrame().getCenterX(), 1e-3);
        assertEquals(400, scrap.getFrame().getCenterY(), 1e-3);
        assertEquals(240, scrap.getWidth(), 1e-3);
        assertEquals(40, scrap.getHeight(), 1e-3);
        PCStrokeModel converted = scrap.getSketch().getStrokes().get(0);
        // Inside the scrap, the width is relative to the scrap's own width: 40 / 240.
        assertEquals(40f / 240, converted.getWidth(), 1e-6);
        // The first point at 100 px lies 20 px from the left edge at 80, so x = 20 / 240, and y
        // sits at half the 40 px height.
        assertEquals(round(new PCTuplePoint(20f / 240, 0.5f)), round(converted.getPathTupleAt(0).getPointAt(0)));
    }

    private static PCTuplePoint round(PCTuplePoint p) {
        // Rounds both coordinates to four decimal places so points can be compared with equals
        // despite float error.
        return new PCTuplePoint(Math.round(p.x * 1e4f) / 1e4f, Math.round(p.y * 1e4f) / 1e4f);
    }

    private static void assertPoint(float x, float y, PointF point) {
        assertEquals(x, point.x, 1e-5);
        assertEquals(y, point.y, 1e-5);
    }
}
