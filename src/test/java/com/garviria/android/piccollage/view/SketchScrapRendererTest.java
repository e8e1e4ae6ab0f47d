/*
 * Renders sketch scraps into bitmaps and reads the pixels back. RxJava's computation scheduler is
 * replaced by a trampoline, so the renderer's bitmap work runs on the test thread. The first test
 * traces where a stroke lands in collage pixels for two sets of scrap bounds. The second checks
 * that a scrap with no sketch, released before its result is delivered, draws nothing and raises
 * no RxJava error.
 */
package com.garviria.android.piccollage.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.garviria.android.piccollage.model.gson.sketch.PCPathTupleModel;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchModel;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchScrapModel;
import com.garviria.android.piccollage.model.gson.sketch.PCStrokeModel;
import com.garviria.android.piccollage.model.gson.sketch.PCTuplePoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchScrapRendererTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void makeBitmapsInPlace() {
        // A trampoline runs each scheduled task at once on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetSchedulers() {
        // This also clears the error handler that the second test sets.
        RxJavaPlugins.reset();
    }

    private static PCPathTupleModel point(float x, float y) {
        return new PCPathTupleModel(new ArrayList<>(Arrays.asList(new PCTuplePoint(x, y))));
    }

    private static Bitmap draw(SketchScrapRenderer renderer) {
        // 600 by 400 px, drawn with no translation, so pixel coordinates are collage coordinates.
        Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        renderer.render(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theStrokesAreDrawnAtTheScrapsPlaceOnceItsSizeIsKnown() {
        // The bitmap is made while the renderer is built.
        PCSketchModel sketch = new PCSketchModel();
        sketch.addStroke(new PCStrokeModel(Color.BLUE, 0.01f,
                new ArrayList<>(Arrays.asList(point(0.25f, 0.5f), point(0.75f, 0.5f)))));
        PCSketchScrapModel scrap = new PCSketchScrapModel();
        // The bounds are 400 by 200 at (100, 100). So x = 100 + 0.25 × 400 = 200 and 100 + 0.75 ×
        // 400 = 400, y = 100 + 0.5 × 200 = 200, and the width is 0.01 × 400 = 4 px.
        scrap.setSketchAndAssignNewBoundary(sketch, new RectF(100, 100, 500, 300));

        SketchScrapRenderer renderer = new SketchScrapRenderer(scrap, new View(context));
        Bitmap shown = draw(renderer);

        // A 4 px line from (200, 200) to (400, 200) on the collage.
        assertEquals(Color.BLUE, shown.getPixel(300, 200));
        // Inside the 4 px line, which covers about y 198 to 202.
        assertEquals(Color.BLUE, shown.getPixel(205, 201));
        // Five pixels below the centre line, so outside the line.
        assertEquals(0, shown.getPixel(300, 205));
        // Left of where the stroke starts.
        assertEquals(0, shown.getPixel(150, 200));

        // The scrap grown to the whole collage: a 6 px line from (150, 200) to (450, 200).
        PCSketchScrapModel grown = new PCSketchScrapModel();
        // Now x runs from 0.25 × 600 = 150 to 450 and the width is 0.01 × 600 = 6 px, so the
        // stroke width follows the scrap's width.
        grown.setSketchAndAssignNewBoundary(sketch, new RectF(0, 0, 600, 400));
        renderer.bindModel(grown);
        shown = draw(renderer);
        // y 202 lies within 3 px of the centre line.
        assertEquals(Color.BLUE, shown.getPixel(160, 202));
        assertEquals(Color.BLUE, shown.getPixel(440, 200));
    }

    @Test
    public void aScrapWithoutSketchOrReleasedDrawsNothingAndDoesNotFail() {
        List<Throwable> errors = new ArrayList<>();
        // Collects errors that RxJava cannot deliver to a subscriber, so the test can check that
        // there are none.
        RxJavaPlugins.setErrorHandler(errors::add);
        PCSketchScrapModel scrap = new PCSketchScrapModel();
        scrap.setSketchAndAssignNewBoundary(null, new RectF(100, 100, 500, 300));
        SketchScrapRenderer renderer = new SketchScrapRenderer(scrap, new View(context));
        renderer.setSelected(true);
        // The renderer is released before the made bitmap is reported to its view.
        renderer.release();
        // Runs what was posted to the main looper, which delivers the result to the renderer that
        // is already released.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap shown = draw(renderer);
        // 500 − 100 = 400, so the bounds still come from the scrap.
        assertEquals(400, renderer.getBounds().width());
        // A point inside those bounds stays transparent.
        assertEquals(0, shown.getPixel(400, 250));
        assertEquals(Collections.emptyList(), errors);
    }
}
