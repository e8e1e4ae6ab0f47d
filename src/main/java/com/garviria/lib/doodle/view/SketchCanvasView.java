/*
 * Touches go through the mode machine in onTouchEvent, which publishes move, tap and pinch events
 * on a subject. Callers answer through the SketchView methods, which set the strokes, the drawing
 * stroke, the background and the pinch matrix; each of these asks for a redraw. Two matrices place
 * the canvas: fit scales and centres it in the view, and pinch holds the gesture in progress.
 * Their product maps canvas pixels to view points, both for drawing and for mapping touches.
 * loadSketch must come first, since nothing fits or draws until the canvas has a size.
 */
package com.garviria.lib.doodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garviria.lib.doodle.data.AndroidMatrix;
import com.garviria.lib.doodle.event.CanvasChangeEvent;
import com.garviria.lib.doodle.event.DoodleEvent;
import com.garviria.lib.doodle.event.MoveEvent;
import com.garviria.lib.doodle.event.TouchEvent;
import com.garviria.lib.doodle.protocol.IMatrix;
import com.garviria.lib.doodle.protocol.IPathTuple;
import com.garviria.lib.doodle.protocol.ISketchStroke;
import com.garviria.lib.doodle.protocol.SketchContract;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The doodle canvas: the sketch's canvas (its size set by loadSketch) fitted in the view, with the
 * background image under the strokes. It turns touches into {@link DoodleEvent}s: one finger draws
 * (a tap is a dot), two fingers pinch the canvas. A pinch is sent with the matrix of the pinch so
 * far, the identity at its start; setMatrix replaces that matrix while the pinch goes on, and at its
 * end it joins the canvas' fit.
 */
public class SketchCanvasView extends View implements SketchContract.SketchView {
    private static final int NONE = 0;
    private static final int PRESSED = 1;
    private static final int DRAWING = 2;
    private static final int PINCHING = 3;
    /**
     * After a pinch, until the last finger is up.
     */
    private static final int DONE = 4;

    private final PublishSubject<DoodleEvent> events = PublishSubject.create();
    /**
     * Fit maps canvas pixels into the view, and pinch is applied after it. Pinch is reset whenever
     * a pinch ends or the canvas is fitted again.
     */
    private final Matrix fit = new Matrix();
    private final Matrix pinch = new Matrix();
    /**
     * One paint serves every stroke. drawStroke sets the colour, width and transfer mode each
     * time, so no setting leaks from one stroke to the next.
     */
    private final Paint strokePaint = new Paint();
    private final Path path = new Path();
    private final PorterDuffXfermode eraserMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final float touchSlop;
    private List<ISketchStroke> strokes = new ArrayList<>();
    private ISketchStroke activeStroke;
    private Bitmap background;
    private int canvasWidth;
    private int canvasHeight;
    private int mode = NONE;
    private float downX;
    private float downY;

    public SketchCanvasView(Context context) {
        this(context, null);
    }

    public SketchCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setAntiAlias(true);
    }

    /**
     * The touches, as doodle events.
     */
    public Observable<DoodleEvent> getEvents() {
        return events;
    }

    @Override
    public Observable<Object> loadSketch(int width, int height, int type) {
        // Setting the size and then fitting resets both matrices, so any pinch zoom is lost when a
        // sketch loads.
        canvasWidth = width;
        canvasHeight = height;
        fitCanvas();
        return Observable.<Object>just(this);
    }

    /**
     * The pinch's matrix already places the canvas about the fingers; nothing more is needed.
     */
    @Override
    public void setViewport(float x, float y) {
    }

    /**
     * The stroke being drawn, shown over the others until the strokes are set again.
     */
    @Override
    public void insertStroke(ISketchStroke stroke, int index) {
        activeStroke = stroke;
        invalidate();
    }

    @Override
    public void setMatrix(IMatrix matrix) {
        // The native object must be an android.graphics.Matrix, or the cast throws. Its values are
        // copied into pinch rather than the object being kept.
        pinch.set((Matrix) matrix.getNative());
        invalidate();
    }

    @Override
    public void setStrokes(List<ISketchStroke> strokes) {
        showStrokes(strokes);
    }

    @Override
    public void clearSketch() {
        showStrokes(new ArrayList<ISketchStroke>());
    }

    @Override
    public void appendStrokes(List<ISketchStroke> strokes) {
        showStrokes(strokes);
    }

    @Override
    public void replaceStrokes(List<ISketchStroke> strokes) {
        showStrokes(strokes);
    }

    /**
     * The canvas shows the list it was given last; a stroke being drawn is dropped.
     */
    private void showStrokes(List<ISketchStroke> strokes) {
        // The list is copied, so later changes to the caller's list do not show until the strokes
        // are set again.
        this.strokes = new ArrayList<>(strokes);
        activeStroke = null;
        invalidate();
    }

    /**
     * True while the canvas has no size yet: no sketch loaded or the view not laid out.
     */
    @Override
    public boolean isEmpty() {
        // fitCanvas and onDraw both stop on this test, which keeps the scale in fitCanvas from
        // dividing by a zero canvas size.
        return canvasWidth <= 0 || canvasHeight <= 0 || getWidth() == 0 || getHeight() == 0;
    }

    /**
     * The strokes are the result, so there is nothing to write: done (100) at once.
     */
    @Override
    public Observable<?> getSaveObservable() {
        return Observable.just(100);
    }

    @Override
    public void setBackground(InputStream image) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = image.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
            if (bitmap == null) {
                // A stream that decodes to nothing leaves the previous background in place.
                throw new IllegalArgumentException("Not an image");
            }
            background = bitmap;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        postInvalidate();
    }

    @Override
    public boolean isFlipped() {
        return false;
    }

    @Override
    public IMatrix getMatrixOfParentToTarget() {
        // Maps view points to canvas pixels by inverting the matrix below. It is rebuilt from the
        // current fit and pinch on every call.
        return getMatrixOfTargetToParent().invert();
    }

    /**
     * Canvas pixels to view points.
     */
    @Override
    public IMatrix getMatrixOfTargetToParent() {
        // Copying leaves fit unchanged. postConcat applies pinch after fit, so a canvas point is
        // first fitted and then moved by the pinch.
        Matrix matrix = new Matrix(fit);
        matrix.postConcat(pinch);
        return new AndroidMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCanvas();
    }

    private void fitCanvas() {
        fit.reset();
        pinch.reset();
        if (isEmpty()) {
            return;
        }
        // The smaller ratio keeps the whole canvas visible, and the leftover room is split evenly
        // on both sides. For example, a 1000x1000 canvas in a 1080x1920 view scales by 1.08 and
        // moves down (1920 - 1080) / 2 = 420.
        float scale = Math.min((float) getWidth() / canvasWidth, (float) getHeight() / canvasHeight);
        fit.setScale(scale, scale);
        fit.postTranslate((getWidth() - canvasWidth * scale) / 2, (getHeight() - canvasHeight * scale) / 2);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = PRESSED;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first finger is tested. For example, with a slop of 24, a move from
                // (100, 100) to (120, 120) travels 28.3 and starts drawing, while a move to (110,
                // 110) travels 14.1 and stays a press.
                if (mode == PRESSED && Math.hypot(x - downX, y - downY) > touchSlop) {
                    mode = DRAWING;
                    // The down is sent late but at the original point, so the stroke starts where
                    // the finger first touched and not past the slop.
                    events.onNext(new MoveEvent(downX, downY, true, false, getMatrixOfParentToTarget()));
                }
                if (mode == DRAWING) {
                    events.onNext(new MoveEvent(x, y, false, true, getMatrixOfParentToTarget()));
                } else if (mode == PINCHING) {
                    events.onNext(CanvasChangeEvent.move(new AndroidMatrix(), event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1)));
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch from a press or from a drawing. After a pinch
                // (DONE), extra fingers start nothing until all fingers are up.
                if (mode != PINCHING && mode != DONE) {
                    mode = PINCHING;
                    events.onNext(CanvasChangeEvent.start(new AndroidMatrix(), event.getX(0), event.getY(0),
                            event.getX(1), event.getY(1)));
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == PINCHING) {
                    endPinch(event, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAWING) {
                    // A drawing ends with an up at the lifting point. A press that never passed
                    // the slop becomes a tap instead.
                    events.onNext(new MoveEvent(x, y, false, false, getMatrixOfParentToTarget()));
                } else if (mode == PRESSED) {
                    events.onNext(new TouchEvent(x, y, getMatrixOfParentToTarget()));
                }
                mode = NONE;
                break;
            // When the system takes the gesture, a pinch ends as cancelled. A drawing gets an
            // ordinary up, so its stroke still ends.
            case MotionEvent.ACTION_CANCEL:
                if (mode == PINCHING) {
                    endPinch(event, true);
                } else if (mode == DRAWING) {
                    events.onNext(new MoveEvent(x, y, false, false, getMatrixOfParentToTarget()));
                }
                mode = NONE;
                break;
        }
        // Returning true claims the gesture, so the view keeps getting the moves and ups that
        // follow the first down.
        return true;
    }

    /**
     * The pinch's matrix joins the fit once the pinch has been told to end.
     */
    private void endPinch(MotionEvent event, boolean cancelled) {
        events.onNext(CanvasChangeEvent.end(new AndroidMatrix(), cancelled, event.getX(0), event.getY(0),
                event.getX(1), event.getY(1)));
        events.onNext(cancelled ? DoodleEvent.GESTURE_CANCEL : DoodleEvent.GESTURE_END);
        // Folding pinch into fit leaves their product, and so the view, unchanged. The next pinch
        // then starts from the identity again.
        fit.postConcat(pinch);
        pinch.reset();
        // After a normal end, the finger still down can neither draw nor pinch until it is lifted.
        // A cancel returns straight to NONE.
        mode = cancelled ? NONE : DONE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            return;
        }
        // The canvas in its own pixels; after the concat below, drawing in this rectangle lands
        // wherever fit and pinch place it.
        RectF area = new RectF(0, 0, canvasWidth, canvasHeight);
        canvas.save();
        canvas.concat((Matrix) getMatrixOfTargetToParent().getNative());
        canvas.clipRect(area);
        canvas.drawColor(Color.WHITE);
        if (background != null) {
            // A null source rectangle draws the whole bitmap, stretched to the canvas size
            // whatever its own size is.
            canvas.drawBitmap(background, null, area, null);
        }
        // Erasers clear the strokes' own layer, so the background stays.
        canvas.saveLayer(area, null);
        for (ISketchStroke stroke : strokes) {
            drawStroke(canvas, stroke);
        }
        if (activeStroke != null) {
            drawStroke(canvas, activeStroke);
        }
        // The first restore composites the stroke layer over the background, and the second undoes
        // the concat and the clip.
        canvas.restore();
        canvas.restore();
    }

    /**
     * Points and widths are fractions of the canvas size; a lone point is a dot.
     */
    private void drawStroke(Canvas canvas, ISketchStroke stroke) {
        strokePaint.setColor(stroke.getColor());
        strokePaint.setStrokeWidth(stroke.getWidth() * canvasWidth);
        // A null mode for ordinary strokes undoes any eraser mode that an earlier stroke left on
        // the shared paint.
        strokePaint.setXfermode(stroke.isEraser() ? eraserMode : null);
        path.reset();
        int count = 0;
        for (IPathTuple tuple : stroke.getTuples()) {
            for (PointF point : tuple.getPoints()) {
                // All tuples join into one path, each point scaled by the canvas size; for
                // example, (0.5, 0.25) on a 1000x800 canvas becomes (500, 200).
                if (count++ == 0) {
                    path.moveTo(point.x * canvasWidth, point.y * canvasHeight);
                } else {
                    path.lineTo(point.x * canvasWidth, point.y * canvasHeight);
                }
            }
        }
        if (count == 1) {
            // A one-pixel segment gives the round cap something to draw. A stroke with no points
            // leaves the path empty and draws nothing.
            path.rLineTo(1, 0);
        }
        canvas.drawPath(path, strokePaint);
    }
}
