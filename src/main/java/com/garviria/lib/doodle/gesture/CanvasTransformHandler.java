/*
 * Turns a two-finger pinch stream into canvas matrix updates. A start event records the canvas
 * matrix, the midpoint between the fingers and the finger-to-finger vector. It also maps that
 * midpoint through the matrix to get a pivot. Each move derives translation, rotation and uniform
 * scale from how the current finger pair differs from that start, builds a new matrix around the
 * fixed pivot and emits it in place of the incoming event. Any other event logs a canvas change
 * and clears the stored matrices. The gesture state lives in instance fields, so one stream at a
 * time should use an instance.
 */
package com.garviria.lib.doodle.gesture;

import android.graphics.PointF;

import com.garviria.lib.doodle.event.CanvasChangeEvent;
import com.garviria.lib.doodle.protocol.ILogger;
import com.garviria.lib.doodle.protocol.IMatrix;
import com.garviria.lib.doodle.protocol.SketchContract;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;

/**
 * A class that handles pinch gestures and transform the canvas matrix while the gesture is in progress.
 */
public class CanvasTransformHandler implements SketchContract.ImageProcessor {
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;
    private final ILogger logger;

    /**
     * Both matrices are null outside a gesture, and a move changes the event only while both are
     * set. initialMatrix starts as a copy of the start matrix, but every move resets it and reuses
     * it as a work matrix.
     */
    private IMatrix canvasMatrix;
    private IMatrix initialMatrix;
    /**
     * startVector, startMidpoint and currentMidpoint are written only at a start event, while each
     * move rewrites currentVector and scratchMidpoint.
     */
    private final PointF startVector = new PointF();
    private final PointF currentVector = new PointF();
    private final PointF startMidpoint = new PointF();
    private final PointF currentMidpoint = new PointF();
    private final PointF scratchMidpoint = new PointF();

    public CanvasTransformHandler(Scheduler subscribeScheduler,
                                  Scheduler observeScheduler,
                                  ILogger logger) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.logger = logger;
    }

    @Override
    public ObservableTransformer<CanvasChangeEvent, CanvasChangeEvent> getTransformer() {
        return new ObservableTransformer<CanvasChangeEvent, CanvasChangeEvent>() {
            @Override
            public ObservableSource<CanvasChangeEvent> apply(Observable<CanvasChangeEvent> upstream) {
                return upstream
                        .map(new Function<CanvasChangeEvent, CanvasChangeEvent>() {
                            @Override
                            public CanvasChangeEvent apply(CanvasChangeEvent event) throws Exception {
                                if (event.isStart) {
                                    canvasMatrix = event.matrix;
                                    initialMatrix = event.matrix.copy();
                                    // Example: fingers at (100,200) and (300,400) give a start
                                    // midpoint of (200,300).
                                    startMidpoint.set(
                                            (event.firstPoint.x + event.secondPoint.x) / 2,
                                            (event.firstPoint.y + event.secondPoint.y) / 2
                                    );
                                    // map the start midpoint through the canvas matrix
                                    float[] matrixValue = new float[] {
                                            startMidpoint.x,
                                            startMidpoint.y
                                    };
                                    // The mapped coordinates are read back from the same array and
                                    // become the pivot for every move of this gesture.
                                    canvasMatrix.mapPoints(matrixValue);
                                    currentMidpoint.set(matrixValue[0], matrixValue[1]);
                                    // The vector runs from the first finger to the second,
                                    // (200,200) for the points above. Its angle and length are the
                                    // baseline for rotation and scale.
                                    startVector.set(
                                            event.secondPoint.x - event.firstPoint.x,
                                            event.secondPoint.y - event.firstPoint.y
                                    );
                                } else if (event.isMove) {
                                    // A move that arrives without a prior start, or after a
                                    // clearing event, is passed on unchanged.
                                    if (canvasMatrix != null && initialMatrix != null) {
                                        float[] value = computeTransform(event);
                                        float translateX = value[0];
                                        float translateY = value[1];
                                        float scaleX = value[2];
                                        float scaleY = value[3];
                                        float rotation = value[4];
                                        // Although it is named current, this midpoint is set only
                                        // at the start. The pivot therefore stays fixed while the
                                        // translation follows the fingers.
                                        float px = currentMidpoint.x;
                                        float py = currentMidpoint.y;
                                        // Rebuilt from identity on each move with the negated
                                        // rotation and reciprocal scale about the pivot, so values
                                        // from earlier moves never accumulate.
                                        initialMatrix
                                                .reset()
                                                .rotate(-rotation, px, py)
                                                .scale(1f/scaleX, 1f/scaleY, px, py);
                                        // The result starts from a copy of canvasMatrix, is
                                        // multiplied by canvasMatrix, pre-multiplied by the work
                                        // matrix, inverted, then translated by the midpoint shift.
                                        // Every move is built from the start-time canvasMatrix,
                                        // not from the previous move's result.
                                        IMatrix m = canvasMatrix.copy();
                                        m.multiply(canvasMatrix)
                                                .preMultiply(initialMatrix)
                                                .invert()
                                                .translate(translateX, translateY);
                                        // The replacement event carries the new matrix and the
                                        // unchanged finger coordinates.
                                        event = CanvasChangeEvent.of(m,
                                                event.firstPoint.x, event.firstPoint.y,
                                                event.secondPoint.x, event.secondPoint.y);
                                    }
                                } else {
                                    // Clearing both matrices ends the gesture, so later moves pass
                                    // through until a new start.
                                    logger.logEvent("Doodle editor - change canvas size");
                                    canvasMatrix = null;
                                    initialMatrix = null;
                                }
                                return event;
                            }
                        });
            }
        };
    }

    /**
     * Returns {translateX, translateY, scaleX, scaleY, rotationDegrees}, all measured against the
     * start event, with identity values as defaults.
     */
    private float[] computeTransform(CanvasChangeEvent event) {
        float[] t = new float[] {
                0f,  // translate X
                0f,  // translate Y
                1f,  // scale X
                1f,  // scale Y
                0f   // rotation
        };

        // translate
        float x1 = event.firstPoint.x;
        float y1 = event.firstPoint.y;
        float x2 = event.secondPoint.x;
        float y2 = event.secondPoint.y;
        // Raw event coordinates are used here, unmapped, so the translation is in the same units
        // as the touch points.
        currentVector.set(x2 - x1, y2 - y1);
        scratchMidpoint.set((x1 + x2) / 2, (y1 + y2) / 2);
        // translate = current midpoint - start midpoint
        t[0] = scratchMidpoint.x - startMidpoint.x;
        t[1] = scratchMidpoint.y - startMidpoint.y;
        // rotation = angle from the start vector to the current vector, in degrees
        t[4] = (float) Math.toDegrees(Math.atan2(currentVector.y, currentVector.x) - Math.atan2(startVector.y, startVector.x));
        // scale = current vector length / start vector length
        t[2] = (float) (Math.hypot(currentVector.x, currentVector.y) / Math.hypot(startVector.x, startVector.y));
        // Scale is uniform. Example: start vector (100,0) and current (0,200) give rotation 90
        // degrees and scale 200/100 = 2. The angle difference is not wrapped, so it can range
        // between -360 and 360 degrees.
        t[3] = t[2];
        return t;
    }
}
