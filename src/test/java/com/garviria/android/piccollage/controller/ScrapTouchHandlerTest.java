/*
 * Runs ScrapTouchHandler under Robolectric against one 300 x 100 scrap and checks how one-finger
 * drags, two-finger pinches, rotation snapping and taps come out. `event()` builds each
 * MotionEvent, and `send()` hit-tests it against the BoxRenderer before handing the scrap, or
 * null, to `handleTouch`. The editor callback writes every transform back into the shared model
 * and refreshes the renderer's matrices, so later hit tests and `fillTransform` see the moved
 * scrap. The gesture listener only records selections and drag distances for the assertions.
 */
package com.garviria.android.piccollage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.garviria.android.piccollage.model.ScrapTouchContext;
import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.garviria.android.piccollage.model.gson.TextScrapModel;
import com.garviria.android.piccollage.model.gson.TransformInfo;
import com.garviria.android.piccollage.view.ScrapRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives ScrapTouchHandler as the editor canvas does: each MotionEvent goes in with the scrap under
 * the first finger (or null), and the editor applies the transforms it gets back to the model.
 */
@RunWith(RobolectricTestRunner.class)
public class ScrapTouchHandlerTest {
    /**
     * ACTION_POINTER_DOWN with pointer index 1 shifted into the index bits, so the handler reads
     * pointer 1 as the finger that just went down.
     */
    private static final int SECOND_FINGER_DOWN =
            MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

    /** A scrap drawn as a box of the model's size centred on its origin. */
    static class BoxRenderer extends ScrapRenderer<TextScrapModel> {
        BoxRenderer(TextScrapModel model) {
            super(model, null);
            this.model = model;
            // Bounds and matrices are built here so that `containsPoint` works before any touch
            // arrives.
            updateBounds();
            updateMatrices();
        }

        @Override protected void onRelease() {}

        @Override protected void updateBounds() {
            // For the 300 x 100 model this gives (-150, -50, 150, 50) in the scrap's own space;
            // the matrices then place it at the frame centre.
            bounds.set((int) -getWidth() / 2, (int) -getHeight() / 2, (int) getWidth() / 2, (int) getHeight() / 2);
        }

        @Override protected void drawContent(Canvas canvas) {}

        @Override public void bindModel(TextScrapModel model) {}
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every event time is an offset from this one reading of uptime, so gaps between events come
     * out as exact milliseconds.
     */
    private final long base = SystemClock.uptimeMillis();
    /**
     * Set by each ACTION_DOWN and reused by every later event of that gesture, because all events
     * of one gesture carry the same down time.
     */
    private long downTime;
    private final List<BaseScrapModel> selections = new ArrayList<>();
    private final List<Double> drags = new ArrayList<>();
    private TextScrapModel model;
    private BoxRenderer scrap;
    private ScrapTouchHandler handler;

    private final ScrapTouchHandler.ScrapTouchCallback editor = new ScrapTouchHandler.ScrapTouchCallback() {
        @Override public void onPointersUpdated(BaseScrapModel scrapModel, ScrapTouchHandler.PointerSnapshot current) {}

        @Override public void onTransformChanged(BaseScrapModel scrapModel, TransformInfo trans,
                                                 ScrapTouchHandler.PointerSnapshot current) {
            // Writes the centre, scale and angle back and refreshes the matrices, so the next
            // `send()` hit-tests against the scrap where it now is.
            scrapModel.getFrame().setCenter(trans.getRawCenterX(), trans.getRawCenterY());
            scrapModel.getTransform().setScale(trans.getScale());
            scrapModel.getTransform().setAngle(trans.getAngle());
            scrap.updateMatrices();
        }

        @Override public boolean isPinchable(BaseScrapModel scrapModel) {
            return true;
        }

        @Override public void setWasPinching(boolean wasPinching) {}

        @Override public void fillTransform(BaseScrapModel scrapModel, TransformInfo out) {
            // The handler starts each transform from what this reports, which is the model's
            // current centre, scale and angle.
            out.set(scrapModel.getFrame().getCenterX(), scrapModel.getFrame().getCenterY(),
                    scrapModel.getTransform().getScale(), scrapModel.getTransform().getAngle());
        }
    };

    private final ScrapTouchHandler.TouchGestureListener gestures = new ScrapTouchHandler.TouchGestureListener() {
        @Override public void onDown(BaseScrapModel scrapModel, MotionEvent event) {}
        @Override public void onSelect(BaseScrapModel scrapModel, MotionEvent event) { selections.add(scrapModel); }
        @Override public void onDrag(BaseScrapModel scrapModel, MotionEvent event, double distance) { drags.add(distance); }
        @Override public void onUp(BaseScrapModel scrapModel, MotionEvent event) {}
        @Override public void onFling(BaseScrapModel scrapModel, MotionEvent event) {}
        @Override public void onCancel(BaseScrapModel scrapModel, MotionEvent event) {}
        @Override public void onSlowTap(BaseScrapModel scrapModel, MotionEvent event) {}
        @Override public void onQuickTap(BaseScrapModel scrapModel, MotionEvent event) {}
        @Override public void onHold(BaseScrapModel scrapModel, MotionEvent event) {}
    };

    @Before
    public void setUp() {
        // 300 x 100 at (200, 124), scale 1, angle 0
        model = TextScrapModel.create(0, 0, 0, false, "", null, 300, 100);
        model.getFrame().setCenter(200, 124);
        scrap = new BoxRenderer(model);
        handler = new ScrapTouchHandler(context, editor);
        handler.setTouchGestureListener(gestures);
    }

    static MotionEvent.PointerCoords[] coords(float... xy) {
        // Each x,y pair becomes one finger. Integer division drops an odd trailing value. Pressure
        // and size are set to 1 for every finger.
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < coords.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return coords;
    }

    /** An event of fingers at the given x,y pairs, time ms after the start of the test. */
    private MotionEvent event(int action, long time, float... xy) {
        if (action == MotionEvent.ACTION_DOWN) downTime = base + time;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0, 1, … in array order, so each pointer's index and id are the same.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // After the pointer arrays come metaState 0, buttonState 0, x and y precision 1, deviceId
        // 0, edgeFlags 0, a touchscreen source and flags 0.
        return MotionEvent.obtain(downTime, base + time, action, properties.length, properties, coords(xy),
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private void send(MotionEvent event) {
        // Only the first pointer is hit-tested. A gesture whose first finger lies on the scrap
        // therefore carries the scrap even when the second finger is outside it.
        boolean hit = scrap.containsPoint(event.getX(), event.getY());
        handler.handleTouch(event, hit ? scrap : null, ScrapTouchContext.SCRAP_SELF);
    }

    private void send(int action, long time, float... xy) {
        send(event(action, time, xy));
    }

    /** Two fingers halfSpan either side of the scrap centre; they move together past the drag threshold. */
    private void twoFingersOnTheScrap(float halfSpan) {
        // Both fingers start 12 px above the centre and then move down 12 px together. That passes
        // the drag threshold before any spread or rotation happens.
        send(MotionEvent.ACTION_DOWN, 0, 200 - halfSpan, 112);
        send(SECOND_FINGER_DOWN, 10, 200 - halfSpan, 112, 200 + halfSpan, 112);
        send(MotionEvent.ACTION_MOVE, 20, 200 - halfSpan, 124, 200 + halfSpan, 124);
        // The second finger is seen once dragging: the pinch starts and settles for 20 ms.
        send(MotionEvent.ACTION_MOVE, 30, 200 - halfSpan, 124, 200 + halfSpan, 124);
    }

    @Test
    public void oneFingerPastTheThresholdMovesTheCentreByTheDrag() {
        // 170,124 lies inside the box, which spans x 50..350 and y 74..174 around (200, 124).
        send(MotionEvent.ACTION_DOWN, 0, 170, 124);
        send(MotionEvent.ACTION_MOVE, 10, 180, 124);   // 10 px > 8 dp: the drag starts here
        send(MotionEvent.ACTION_MOVE, 20, 210, 164);   // dragged by (30, 40)
        send(MotionEvent.ACTION_UP, 30, 210, 164);

        // The centre moves by exactly the (30, 40) after the drag began: (200, 124) becomes (230,
        // 164). The first 10 px before the threshold does not move it.
        assertEquals(230, model.getFrame().getCenterX(), 0.001);
        assertEquals(164, model.getFrame().getCenterY(), 0.001);
        assertEquals(1, model.getTransform().getScale(), 0);
        assertEquals(1, drags.size());
        // One drag is reported with length 50, which is √(30² + 40²) measured from 180,124 where
        // the drag started. Measured from the down point at 170 it would be about 56.6.
        assertEquals(50, drags.get(0), 0.001);
    }

    @Test
    public void twoFingersSpreadingFrom100To200DoubleTheScale() {
        // The fingers sit at 150 and 250, a spread of 100 centred on the scrap.
        twoFingersOnTheScrap(50);
        // One event with a batched sample: spread 150 in history, 200 now. Each step is within the
        // jump limit; the step from 100 straight to 200 alone would be dropped.
        MotionEvent spread = event(MotionEvent.ACTION_MOVE, 55, 125, 124, 275, 124);
        // `addBatch` turns the 55 ms sample into history and makes the 60 ms sample at spread 200
        // the current position.
        spread.addBatch(base + 60, coords(100, 124, 300, 124), 0);
        send(spread);

        // The spread going from 100 to 200 gives scale 2. The midpoint of the fingers stays at
        // (200, 124), so the centre does not move.
        assertEquals(2, model.getTransform().getScale(), 0.001);
        assertEquals(200, model.getFrame().getCenterX(), 0.001);
        assertEquals(124, model.getFrame().getCenterY(), 0.001);
    }

    @Test
    public void aRotationNear90DegreesSnapsToIt() {
        // The fingers sit 100 px either side of the centre, a spread of 200.
        twoFingersOnTheScrap(100);
        for (int k = 1; k <= 6; k++) {
            // Six 10 ms steps of about 0.283 rad each turn both fingers about the centre at radius
            // 100, ending at 1.7 rad.
            double angle = 1.7 * k / 6;
            float dx = (float) (100 * Math.cos(angle));
            float dy = (float) (100 * Math.sin(angle));
            send(MotionEvent.ACTION_MOVE, 50 + 10 * k, 200 - dx, 124 - dy, 200 + dx, 124 + dy);
            if (k == 4) {
                // 0.44 rad from 90 degrees at a spread of 200 is well past the 30 dp arc: no snap
                assertEquals(1.7 * 4 / 6, model.getTransform().getAngle(), 0.01);
            }
        }

        // 1.7 rad is 0.129 rad, about 26 px of arc, from 90 degrees
        assertEquals(Math.PI / 2, model.getTransform().getAngle(), 1e-6);
        // The spread stays 200 at every step, so the rotation leaves the scale at 1.
        assertEquals(1, model.getTransform().getScale(), 0.01);
    }

    @Test
    public void aTapOnAScrapSelectsItAndATapOnEmptyCanvasDeselects() {
        // The down and up both land on the scrap's centre, 50 ms apart, with no movement.
        send(MotionEvent.ACTION_DOWN, 0, 200, 124);
        send(MotionEvent.ACTION_UP, 50, 200, 124);
        // The single tap is confirmed once the double-tap time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, selections.size());
        // The selection callback receives the model of the scrap that was hit.
        assertSame(model, selections.get(0));

        // 500,400 lies outside the box, so the handler gets null. The gesture starts 1000 ms after
        // the first tap, well clear of it.
        send(MotionEvent.ACTION_DOWN, 1000, 500, 400);
        send(MotionEvent.ACTION_UP, 1050, 500, 400);
        assertEquals(2, selections.size());
        // A tap on empty canvas is reported as a selection of null.
        assertNull(selections.get(1));
    }
}
