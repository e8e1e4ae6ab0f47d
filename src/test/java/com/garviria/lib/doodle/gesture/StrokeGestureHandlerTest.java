/*
 * Drives a StrokeGestureHandler with move and touch events in screen pixels and checks what ends
 * up in a 1440 by 720 SketchModel. The stroke transformer turns a down, move and up run into
 * EditResults and a committed stroke. The tap transformer turns each touch into a one-point
 * stroke. Both read the model through a supplier. The second half counts on the stroke committed
 * in the first half, so the steps must stay in this order.
 */
package com.garviria.lib.doodle.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.garviria.lib.doodle.data.AndroidMatrix;
import com.garviria.lib.doodle.data.BrushStrokeBuilder;
import com.garviria.lib.doodle.data.SketchModel;
import com.garviria.lib.doodle.event.EditResult;
import com.garviria.lib.doodle.event.MoveEvent;
import com.garviria.lib.doodle.event.TouchEvent;
import com.garviria.lib.doodle.logging.DoodleEventLogger;
import com.garviria.lib.doodle.protocol.ISketchStroke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class StrokeGestureHandlerTest {
    /**
     * The canvas is 1440 by 720. Point (720, 360) becomes (0.5, 0.5), and y 180 becomes 180 / 720
     * = 0.25.
     */
    private final SketchModel model = new SketchModel(0, 1440, 720);
    /**
     * Trampoline for both schedulers runs the whole chain on the test thread. That way blockingGet
     * and blockingSubscribe return only after the model has been changed.
     */
    private final StrokeGestureHandler handler = new StrokeGestureHandler(2, 0, 2, 22,
            Schedulers.trampoline(), Schedulers.trampoline(), new DoodleEventLogger(null));

    private static MoveEvent move(float x, float y, boolean down, boolean move) {
        // The flags pick the event kind: down starts a stroke, move extends it, and neither flag
        // ends it.
        return new MoveEvent(x, y, down, move, new AndroidMatrix());
    }

    @Test
    public void strokesAreKeptAsFractionsOfTheCanvasAndOnlyInsideIt() {
        handler.setBrush(new BrushStrokeBuilder().addPen(0xFF3897F0).getBrushes().get(0));
        // Slider 50 between 2 and 22 px, on a canvas 1440 px wide at scale 1.
        handler.setWidth(1440, 50);

        List<EditResult> results = Observable.just(move(720, 360, true, false), move(721, 360, false, true),
                move(760, 180, false, true), move(760, 180, false, false))
                .compose(handler.getStrokeTransformer(() -> model)).toList().blockingGet();

        // The move closer than 2 px to the last point is dropped; the up commits the stroke.
        assertEquals(3, results.size());
        assertTrue(results.get(2).committed);
        ISketchStroke stroke = model.getStroke(0);
        assertEquals(0xFF3897F0, stroke.getColor());
        // 12 px is the slider's midpoint, 2 + (22 − 2) × 50 / 100, kept as 12 / 1440 of the canvas
        // width.
        assertEquals(12f / 1440, stroke.getWidth(), 1e-6);
        // Tuple 0 is the down point (720 / 1440, 360 / 720).
        assertEquals(new PointF(0.5f, 0.5f), stroke.getTuple(0).getPoint(0));
        // Tuple 1 is the move to (760, 180), so the dropped move at x 721 left no tuple of its
        // own.
        assertEquals(new PointF(760f / 1440, 0.25f), stroke.getTuple(1).getPoint(0));

        // A stroke wholly outside the canvas and a tap outside it add nothing; a tap inside adds a dot.
        Observable.just(move(-10, 10, true, false), move(-50, 10, false, true), move(-50, 10, false, false))
                .compose(handler.getStrokeTransformer(() -> model)).blockingSubscribe();
        // x 2000 lies past the 1440 px width; (144, 72) lies inside.
        Observable.just(new TouchEvent(2000, 10, new AndroidMatrix()), new TouchEvent(144, 72, new AndroidMatrix()))
                .compose(handler.getTapTransformer(() -> model)).blockingSubscribe();
        // The two strokes are the one committed above and the tap's dot.
        assertEquals(2, model.getStrokes().size());
        assertEquals(1, model.getStroke(1).getTupleCount());
        // 144 / 1440 and 72 / 720 both give 0.1.
        assertEquals(new PointF(0.1f, 0.1f), model.getStroke(1).getTuple(0).getPoint(0));
    }
}
