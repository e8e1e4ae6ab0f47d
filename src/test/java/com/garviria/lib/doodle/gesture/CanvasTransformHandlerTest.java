/*
 * Feeds a start, move and end gesture for two fingers through the transform handler. It checks
 * that the move yields a matrix mapping the fingers' start points onto their current points, and
 * that the end event is neither transformed nor cancelled.
 */
package com.garviria.lib.doodle.gesture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garviria.lib.doodle.data.AndroidMatrix;
import com.garviria.lib.doodle.event.CanvasChangeEvent;
import com.garviria.lib.doodle.logging.DoodleEventLogger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CanvasTransformHandlerTest {

    @Test
    public void aPinchMovesScalesAndTurnsTheCanvasWithTheFingers() {
        // Both schedulers are trampoline, so the transformer runs on the calling thread and
        // blockingGet returns without waiting on other threads.
        CanvasTransformHandler handler = new CanvasTransformHandler(Schedulers.trampoline(), Schedulers.trampoline(),
                new DoodleEventLogger(null));

        // The fingers start at (0, 0) and (100, 0), then move to (0, 0) and (0, 200). Their
        // distance doubles from 100 to 200, and their direction turns from the x axis to the y
        // axis.
        List<CanvasChangeEvent> out = Observable.just(
                CanvasChangeEvent.start(new AndroidMatrix(), 0, 0, 100, 0),
                CanvasChangeEvent.move(new AndroidMatrix(), 0, 0, 0, 200),
                CanvasChangeEvent.end(new AndroidMatrix(), false, 0, 0, 0, 200))
                .compose(handler.getTransformer()).toList().blockingGet();

        // Translate (-50, 100), scale 2, rotation 90: the fingers' start points land on their current points.
        CanvasChangeEvent moved = out.get(1);
        assertTrue(moved.transformed);
        assertEquals(2, moved.matrix.getScaleX(), 1e-4);
        assertEquals(90, moved.matrix.getRotation(), 1e-3);
        // The fingers' start coordinates are mapped in place through the move matrix, then
        // compared with where the fingers are now.
        float[] fingers = {0, 0, 100, 0};
        moved.matrix.mapPoints(fingers);
        assertArrayEquals(new float[]{0, 0, 0, 200}, fingers, 1e-3f);
        assertTrue(!out.get(2).transformed && !out.get(2).cancelled);
    }
}
