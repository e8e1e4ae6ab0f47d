/*
 * Builds sketch strokes from touch input and feeds them into the sketch model. A down event starts
 * a new stroke from the current brush at a point mapped by the event matrix and divided by the
 * canvas size. Move events, gated by time and distance, append points and emit the index to redraw
 * from. A lift commits the stroke only if one of its points fell in the unit canvas square, then
 * resets the gesture state. A separate tap path adds a one-point stroke directly. Both paths drop
 * the EMPTY sentinel, and the shared per-gesture fields mean one stroke stream should drive an
 * instance at a time.
 */
package com.garviria.lib.doodle.gesture;

import android.graphics.PointF;
import android.graphics.RectF;

import com.garviria.lib.doodle.event.EditResult;
import com.garviria.lib.doodle.event.MoveEvent;
import com.garviria.lib.doodle.event.TouchEvent;
import com.garviria.lib.doodle.data.PointPathTuple;
import com.garviria.lib.doodle.protocol.ILogger;
import com.garviria.lib.doodle.protocol.ISketchModel;
import com.garviria.lib.doodle.protocol.ISketchStroke;
import com.garviria.lib.doodle.protocol.IStrokeItem;
import com.garviria.lib.doodle.protocol.SketchContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

/**
 * A class that handles touch event + stroke info and updates the sketcher model accordingly.
 */
public class StrokeGestureHandler implements SketchContract.StrokeEditor
{
    /**
     * Point coordinates are normalized so the canvas is the unit square. RectF.contains includes
     * the left and top edges but excludes the right and bottom, so a coordinate of exactly 1
     * counts as outside.
     */
    private static final RectF canvasBounds = new RectF(0f, 0f, 1f, 1f);
    private final float minWidth;
    private final float maxWidth;
    /**
     * Stroke width as a fraction of canvas width. It stays 0 until setWidth is called.
     */
    private float strokeWidth;
    private final Scheduler ioScheduler;
    private final Scheduler mainScheduler;
    private final ILogger logger;

    private IStrokeItem brush;
    /**
     * Becomes true once any kept point of the current stroke lands inside canvasBounds, and only
     * then is the stroke committed on lift.
     */
    private boolean startedInside;
    private ISketchStroke currentStroke;
    /**
     * Cleared on each down. If non-empty at lift, its contents are appended as one final tuple
     * before the stroke is committed.
     */
    private final List<PointF> points = new ArrayList<>();
    private final float[] pointBuffer = new float[2];
    /**
     * Raw screen position and time of the last accepted point, which shouldAddPoint checks. Both
     * are reset to 0 when a gesture ends.
     */
    private final PointF lastPoint = new PointF();
    private final float[] tmpBuffer = new float[2];
    private float minDistance;
    private long lastPointTime;
    private long throttleMillis;

    /**
     * Ctor
     * @param minDistance minimum distance between two points in the stroke
     * @param throttleMillis minimum elapsed time between two points
     * @param minWidth minimum stroke width
     * @param maxWidth maximum stroke width
     */
    public StrokeGestureHandler(float minDistance,
                                long throttleMillis,
                                float minWidth,
                                float maxWidth,
                                Scheduler subscribeScheduler,
                                Scheduler observeScheduler,
                                ILogger logger) {
        this.minDistance = minDistance;
        this.throttleMillis = throttleMillis;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.ioScheduler = subscribeScheduler;
        this.mainScheduler = observeScheduler;
        this.logger = logger;
    }

    @Override
    public void setBrush(IStrokeItem brush) {
        this.brush = brush;
    }

    @Override
    public IStrokeItem getBrush() {
        return brush;
    }

    @Override
    public void setWidth(float canvasWidth, int width) {
        // width is a percentage between the bounds, with no clamping. Example: minWidth 2,
        // maxWidth 22, width 50 gives 12, and a canvas 600 wide makes that 0.02.
        strokeWidth = minWidth + (maxWidth - minWidth) * width / 100f;
        strokeWidth /= canvasWidth;
        // With no brush yet, the width is kept and applied to the brush on the next down or tap.
        if (brush != null)
            brush.setWidth(strokeWidth);
    }

    @Override
    public ObservableTransformer<MoveEvent, EditResult> getStrokeTransformer(final SketchContract.ModelProvider modelProvider) {
        return new ObservableTransformer<MoveEvent, EditResult>() {
            @Override
            public ObservableSource<EditResult> apply(Observable<MoveEvent> upstream) {
                return upstream.flatMap(new Function<MoveEvent, ObservableSource<EditResult>>() {
                    @Override
                    public ObservableSource<EditResult> apply(MoveEvent event) throws Exception {
                        // Without a brush every event turns into EMPTY, which the filter below
                        // removes, and no stroke state changes.
                        if (brush == null)
                            return Observable.just(EditResult.EMPTY);
                        final ISketchModel model = modelProvider.getModel();
                        final float x = event.x;
                        final float y = event.y;
                        pointBuffer[0] = x;
                        pointBuffer[1] = y;
                        Observable<EditResult> result;
                        if (event.isDown) {
                            brush.setWidth(strokeWidth);
                            // map the touch point with the event matrix, then normalize to the canvas
                            event.matrix.mapPoints(pointBuffer);
                            // Example: a mapped point (300,150) on a 600×300 canvas becomes
                            // (0.5,0.5).
                            float tx = pointBuffer[0]/ model.getCanvasWidth();
                            float ty = pointBuffer[1]/ model.getCanvasHeight();
                            currentStroke = brush.newStroke();
                            currentStroke.addTuple(new PointPathTuple(tx, ty));
                            // lastPoint keeps the raw, unmapped position, so throttling measures
                            // distance in screen units.
                            lastPoint.set(x, y);
                            points.clear();
                            startedInside = canvasBounds.contains(tx, ty);
                            result = Observable.just(EditResult.of(currentStroke));
                        } else if (event.isMove) {
                            // Moves before any down, or moves that fail the time or distance gate,
                            // emit nothing.
                            if (currentStroke == null || !shouldAddPoint(x, y)) {
                                result = Observable.just(EditResult.EMPTY);
                            } else {
                                event.matrix.mapPoints(pointBuffer);
                                float tx = pointBuffer[0]/ model.getCanvasWidth();
                                float ty = pointBuffer[1]/ model.getCanvasHeight();
                                if (!startedInside)
                                    startedInside = canvasBounds.contains(tx, ty);
                                // Index of the last tuple before the append, so the consumer can
                                // redraw from it. Example: a stroke with 3 tuples gives 2, and the
                                // new tuple lands at index 3.
                                int invalidateIndex = currentStroke.getTupleCount() - 1;
                                currentStroke.addTuple(new PointPathTuple(tx, ty));
                                result = Observable.just(EditResult.of(currentStroke, invalidateIndex));
                            }
                        } else {
                            // A lift with no stroke, or with a stroke that never touched the
                            // canvas, discards the stroke and reports the model's strokes with
                            // false.
                            if (currentStroke == null || !startedInside) {
                                result = Observable.just(EditResult.of(model.getStrokes(), false));
                            } else {
                                // When points are pending, two results follow in order: the stroke
                                // update, then the full stroke list with true.
                                if (!points.isEmpty()) {
                                    int invalidateIndex = currentStroke.getTupleCount() - 1;
                                    currentStroke.addTuple(new PointPathTuple(points));
                                    result = Observable.fromArray(EditResult.of(currentStroke, invalidateIndex),
                                            EditResult.of(model.getStrokes(), true));
                                } else {
                                    result = Observable.just(EditResult.of(model.getStrokes(), true));
                                }
                                model.addStroke(currentStroke);
                                // An eraser stroke is logged as an erase. Otherwise the color is
                                // logged as 8 zero-padded hex digits.
                                if (currentStroke.isEraser()) {
                                    logger.logEvent("Doodle editor - erase");
                                } else {
                                    // Example: color 0xFF00FF00 is logged as "#FF00FF00". Negative
                                    // ints print as their unsigned 32-bit hex.
                                    logger.logEvent("Doodle editor - draw", "color_hex", String.format("#%08X", currentStroke.getColor()));
                                }
                            }
                            // The reset runs after every lift, committed or not. With
                            // lastPointTime at 0, the first move of the next stroke passes the
                            // time check.
                            currentStroke = null;
                            lastPoint.set(0, 0);
                            lastPointTime = 0;
                            startedInside = false;
                        }
                        return result;
                    }
                }).filter(new Predicate<EditResult>() {
                    @Override
                    public boolean test(EditResult value) throws Exception {
                        // EMPTY is compared by identity, so only that shared instance is dropped.
                        return value != EditResult.EMPTY;
                    }
                });
            }
        };
    }

    @Override
    public ObservableTransformer<TouchEvent, EditResult> getTapTransformer(final SketchContract.ModelProvider modelProvider) {
        return new ObservableTransformer<TouchEvent, EditResult>() {
            @Override
            public ObservableSource<EditResult> apply(Observable<TouchEvent> upstream) {
                return upstream.flatMap(new Function<TouchEvent, ObservableSource<EditResult>>() {
                    @Override
                    public ObservableSource<EditResult> apply(TouchEvent event) throws Exception {
                        if (brush == null)
                            return Observable.just(EditResult.EMPTY);
                        final ISketchModel model = modelProvider.getModel();
                        final float x = event.x;
                        final float y = event.y;
                        pointBuffer[0] = x;
                        pointBuffer[1] = y;
                        // The width is set before newStroke so a tap stroke uses the current
                        // width.
                        brush.setWidth(strokeWidth);
                        event.matrix.mapPoints(pointBuffer);
                        float tx = pointBuffer[0]/ model.getCanvasWidth();
                        float ty = pointBuffer[1]/ model.getCanvasHeight();
                        // A tap is added straight to the model only when its normalized point lies
                        // in the unit square. Otherwise it yields nothing.
                        if (canvasBounds.contains(tx, ty)) {
                            ISketchStroke stroke = brush.newStroke();
                            stroke.addTuple(new PointPathTuple(tx, ty));
                            model.addStroke(stroke);
                            return Observable.fromArray(new EditResult[]{EditResult.of(stroke),
                                    EditResult.of(model.getStrokes(), true)});
                        } else {
                            return Observable.just(EditResult.EMPTY);
                        }
                    }
                }).filter(new Predicate<EditResult>() {
                    @Override
                    public boolean test(EditResult value) throws Exception {
                        return value != EditResult.EMPTY;
                    }
                });
            }
        };
    }

    /**
     * Both tests must pass: at least throttleMillis since the last accepted point, and a distance
     * strictly greater than minDistance. Example: minDistance 5, last point (10,10) and new point
     * (13,14) give a distance of exactly 5, which is rejected. State is updated only on
     * acceptance.
     */
    private boolean shouldAddPoint(float x, float y) {
        if (currentTimeMillis() - lastPointTime >= throttleMillis
                && Math.hypot(x - lastPoint.x, y - lastPoint.y) > minDistance) {
            lastPointTime = currentTimeMillis();
            lastPoint.set(x, y);
            return true;
        }
        return false;
    }

    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
