/*
 * Draws a sketch scrap. The model's strokes are rasterised into an offscreen bitmap the size of
 * bounds, and each draw copies that bitmap onto the canvas under the base class's matrix.
 * setScrap, bindModel and setSketch each refresh bounds and matrices, rebuild the bitmap on the
 * computation scheduler, then invalidate the view on the main thread. The rebuild and drawContent
 * share lock: the rebuild only allocates and sets strokesDirty, and the next drawContent replays
 * every stroke into the new bitmap. When the scrap is selected, an outline and debug text are
 * added at a constant on-screen size.
 */
package com.garviria.android.piccollage.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Xfermode;
import android.text.TextUtils;
import android.view.View;

import com.garviria.android.piccollage.model.gson.sketch.PCPathTupleModel;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchModel;
import com.garviria.android.piccollage.model.gson.sketch.PCSketchScrapModel;
import com.garviria.android.piccollage.model.gson.sketch.PCStrokeModel;
import com.garviria.android.piccollage.model.gson.sketch.PCTuplePoint;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.garviria.rx.SentinelFilters;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class SketchScrapRenderer extends ScrapRenderer<PCSketchScrapModel> {
    /**
     * Set by each bitmap rebuild and cleared once drawContent has replayed the strokes into the
     * new bitmap.
     */
    private final AtomicBoolean strokesDirty = new AtomicBoolean();
    private final Path strokePath = new Path();
    /**
     * The rebuild replaces both only inside lock, and onRelease releases them.
     */
    private Canvas strokeCanvas = null;
    private Bitmap strokeBitmap = null;
    private final Xfermode eraserMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private final Paint debugTextPaint = new Paint();
    private final Paint frameOutlinePaint = new Paint();
    /**
     * Holds the pending rebuilds so onRelease can cancel them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Cached text from getStrokesSummary; setScrap resets it.
     */
    private String strokesSummary;

    private final Paint strokePaint = new Paint();

    public SketchScrapRenderer(PCSketchScrapModel model, View parentView) throws IllegalArgumentException {
        super(model, parentView);

        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);

        debugTextPaint.setAntiAlias(true);
        debugTextPaint.setColor(Color.RED);
        debugTextPaint.setTextSize(28);
        debugTextPaint.setStrokeWidth(10);

        frameOutlinePaint.setAntiAlias(true);
        frameOutlinePaint.setColor(Color.GREEN);
        frameOutlinePaint.setStyle(Paint.Style.STROKE);
        frameOutlinePaint.setStrokeWidth(3);

        setScrap(model);
    }

    @Override
    public void bindModel(PCSketchScrapModel model) {
        // Passes the incoming and held models to ScrapUtils.copyScrap without reassigning model,
        // then refreshes geometry from the held one. Bounds are updated before the rebuild reads
        // them.
        ScrapUtils.copyScrap(model, this.model);
        updateBounds();
        updateMatrices();

        // force a view invalidate
        disposables.add(recreateStrokeBitmap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //noinspection ConstantConditions
                        if (viewRef.get() != null) {
                            viewRef.get().invalidate();
                        }
                    }
                }));
    }

    public void setSketch(PCSketchModel sketch) {
        // Stores a copy of the sketch, so later edits to the argument do not reach the renderer.
        getModel().setSketch(sketch.copy());
        updateBounds();
        updateMatrices();

        // force a view invalidate
        disposables.add(recreateStrokeBitmap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //noinspection ConstantConditions
                        if (viewRef.get() != null) {
                            viewRef.get().invalidate();
                        }
                    }
                }));
    }

    public void setScrap(PCSketchScrapModel scrap) {
        this.model = scrap;
        // The bitmap is sized from bounds, so they are set before the bitmap work starts.
        updateBounds();
        updateMatrices();

        // force a view invalidate
        disposables.add(recreateStrokeBitmap()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        //noinspection ConstantConditions
                        if (viewRef.get() != null) {
                            viewRef.get().invalidate();
                        }
                    }
                }));

        strokesSummary = null;
    }

    @Override
    protected void updateBounds() {
        // Truncates the size to int and centres it on the origin. Integer division drops odd
        // pixels: width 101 gives left -50 and right 50, so the bitmap is 100 wide.
        int w = (int) getWidth();
        int h = (int) getHeight();

        bounds = new Rect(-w / 2, -h / 2, w / 2, h / 2);
    }

    @Override
    protected void onRelease() {
        // From here viewRef is null rather than an empty reference, so nothing may call
        // viewRef.get() on this renderer afterwards: pending bitmap work is dropped first.
        disposables.dispose();
        viewRef = null;

        strokeCanvas = null;

        // recycle frees the pixel memory at once, and the field is nulled so drawContent skips the
        // bitmap.
        if (strokeBitmap != null) {
            strokeBitmap.recycle();
            strokeBitmap = null;
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // Read once for the overlay sizes below.
        float sc = getScale();

        synchronized (lock) {
            // Replays inside lock so a rebuild cannot swap the bitmap partway through. Strokes are
            // drawn in list order, so an eraser clears only what earlier strokes drew.
            if (strokesDirty.get() && model.getSketch() != null) {
                // redraw all strokes into the fresh bitmap
                for (PCStrokeModel stroke : model.getSketch().getStrokes()) {
                    drawStroke(stroke, 0);
                }

                strokesDirty.set(false);
            }

            if (strokeBitmap != null) {
                canvas.save();
                // the bitmap's origin is the top-left corner of the bounds
                canvas.translate(bounds.left, bounds.top);
                canvas.drawBitmap(strokeBitmap, 0, 0, null);
                canvas.restore();
            }
        }

        // draw the selected frame outline if necessary
        if (selected) {
            frameOutlinePaint.setStyle(Paint.Style.STROKE);
            // Dividing by scale keeps the outline about 3 pixels wide on screen: at scale 2 it is
            // 1.5 local units, which the matrix doubles.
            frameOutlinePaint.setStrokeWidth(3 / sc);
            canvas.drawRect(bounds.left,
                    bounds.top,
                    bounds.right,
                    bounds.bottom,
                    frameOutlinePaint);
            // A 50-unit cross marks the local origin, which the matrix places at the model's
            // center.
            canvas.drawLine(-25, 0, 25, 0, frameOutlinePaint);
            canvas.drawLine(0, -25, 0, 25, frameOutlinePaint);

            // draw debug info
            debugTextPaint.setStyle(Paint.Style.FILL);
            debugTextPaint.setTextSize(28 / sc);
            float spacing = debugTextPaint.getFontSpacing();
            float left = bounds.left;
            // Starts 3.5 line spacings above the bounds so the four text lines sit above the
            // frame.
            float top = bounds.top - spacing * 3.5f;
            canvas.drawText(String.format(Locale.ENGLISH, "cx=%.3f, cy=%.3f", getCenterX(), getCenterY()), left, top, debugTextPaint);
            top += spacing;
            canvas.drawText(String.format(Locale.ENGLISH, "w=%.3f, h=%.3f", getWidth(), getHeight()), left, top, debugTextPaint);
            top += spacing;
            canvas.drawText(String.format(Locale.ENGLISH, "scale=%.3f", sc), left, top, debugTextPaint);
            top += spacing;
            canvas.drawText(String.format(Locale.ENGLISH, "strokes=%s", getStrokesSummary()), left, top, debugTextPaint);
        }
    }

    private void drawStroke(PCStrokeModel model, int offset) {
        strokePaint.setColor(model.getColor());
        // Stroke width is multiplied by the scrap width, so 0.02 on a 500-wide scrap gives 10.
        // Point coordinates are likewise multiplied by width and height.
        strokePaint.setStrokeWidth(model.getWidth() * getWidth());

        if (model.isEraser()) {
            // CLEAR makes the drawn pixels transparent in the stroke bitmap instead of painting a
            // color.
            strokePaint.setXfermode(eraserMode);
        } else {
            strokePaint.setXfermode(null);
        }

        strokePath.reset();

        // A single tuple becomes a 1-unit line so the round cap still shows a dot.
        if (model.getPathTupleSize() - offset == 1) {
            PCTuplePoint pt = model.getPathTupleAt(offset).getPointAt(0);
            strokePath.moveTo(pt.x * getWidth(), pt.y * getHeight());
            strokePath.lineTo(pt.x * getWidth() + 1, pt.y * getHeight());
        } else {
            for (int i = offset; i < model.getPathTupleSize(); ++i) {
                PCPathTupleModel tuple = model.getPathTupleAt(i);

                if (i == offset) {
                    // The first tuple contributes only its last point, as the start of the path.
                    PCTuplePoint firstPoint = tuple.getLastPoint();
                    strokePath.moveTo(firstPoint.x * getWidth(), firstPoint.y * getHeight());
                } else if (tuple.getPointSize() == 3) {
                    strokePath.cubicTo(
                            tuple.getPointAt(0).x * getWidth(),
                            tuple.getPointAt(0).y * getHeight(),
                            tuple.getPointAt(1).x * getWidth(),
                            tuple.getPointAt(1).y * getHeight(),
                            tuple.getPointAt(2).x * getWidth(),
                            tuple.getPointAt(2).y * getHeight());
                } else if (tuple.getPointSize() == 2) {
                    strokePath.quadTo(
                            tuple.getPointAt(0).x * getWidth(),
                            tuple.getPointAt(0).y * getHeight(),
                            tuple.getPointAt(1).x * getWidth(),
                            tuple.getPointAt(1).y * getHeight());
                } else {
                    // any other point count is treated as a lineTo
                    strokePath.lineTo(tuple.getLastPoint().x * getWidth(),
                                      tuple.getLastPoint().y * getHeight());
                }
            }
        }

        // Draws into the offscreen bitmap, whose origin drawContent aligns with the top-left of
        // bounds, so path coordinates run from 0 to the scrap's width and height.
        strokeCanvas.drawPath(strokePath, strokePaint);
    }

    private Observable<?> recreateStrokeBitmap() {
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Recycles the old bitmap and allocates one sized from bounds under lock, so
                // drawContent, which holds the same lock, does not see the swap half done.
                synchronized (lock) {
                    if (strokeBitmap != null) {
                        strokeBitmap.recycle();
                        strokeBitmap = null;
                    }

                    strokeBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                    strokeCanvas = new Canvas(strokeBitmap);
                    strokesDirty.set(true);
                }
                return SentinelFilters.sentinel;
            }
        }).subscribeOn(Schedulers.computation())
          .onErrorReturn(new Function<Throwable, Object>() {
              @Override
              public Object apply(Throwable throwable) throws Exception {
                  return SentinelFilters.sentinel;
              }
          });
    }

    private String getStrokesSummary() {
        // Built lazily from each stroke's tuple count: strokes with 3 and 1 tuples give [3,1]. An
        // empty list gives [], which is cached too.
        if (TextUtils.isEmpty(strokesSummary) && getModel().getSketch() != null) {
            StringBuilder builder = new StringBuilder("[");
            List<PCStrokeModel> strokes = getModel().getSketch().getStrokes();
            for (int i = 0; i < strokes.size(); ++i) {
                builder.append(strokes.get(i).getPathTupleSize());
                if (i < strokes.size() - 1) {
                    builder.append(",");
                }
            }
            builder.append("]");
            strokesSummary = builder.toString();
        }
        return strokesSummary;
    }
}
