/*
 * Draws one collage image scrap, either a bitmap or an animated GIF, with an optional shadow,
 * square border and selection overlay, or draws a copy masked by the model's clipping path. The
 * constructor and bindModel run the same refresh order: shadow bounds, mark the clip dirty,
 * recompute bounds (which also rebuilds the border path and shadow bounds), then matrices. The
 * masked copy is built lazily during drawing while clipDirty is set, and the old copy is recycled
 * first. The highlighted flag doubles as the drag state, which switches drawing to translucent
 * paint and to dragMatrix. GIF frame invalidations are forwarded to the scrap's change listener.
 */
package com.garviria.android.piccollage.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.garviria.android.piccollage.model.ScrapClipPath;
import com.garviria.android.piccollage.model.gson.ClippingPathModel;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.garviria.android.piccollage.util.ScrapUtils;
import com.piccollage.editor.util.BitmapUtils;
import com.piccollage.util.MatrixUtils;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifDrawable;

public class ImageScrapView
        extends ScrapRenderer<ImageScrapModel>
        implements InvalidationListenerGifDrawable.OnInvalidateListener {
    /**
     * Antialiased, filtered paint for normal image drawing and for the masked copy.
     */
    protected final Paint bitmapPaint;
    protected InvalidationListenerGifDrawable gifDrawable;
    /**
     * Paint at alpha 128 of 255, used while the scrap is dragged or pinned into a grid slot.
     */
    private final Paint translucentPaint;
    private Paint borderPaint = new Paint();
    /**
     * Extra room around the image or border box when sizing shadowDrawable; while it is null,
     * updateShadowBounds does nothing.
     */
    private Rect shadowPadding;
    private Drawable shadowDrawable;
    /**
     * Border width in screen pixels; updateBorderPath divides it by the current scale so the
     * stroke keeps the same on-screen width at any zoom.
     */
    private float borderWidth;
    /**
     * Filled by updateDragMatrix and returned by getDrawMatrix while a non-sticker scrap is being
     * dragged.
     */
    private Matrix dragMatrix = new Matrix();

    private Paint debugPaint;
    /**
     * Read by isDraggable, so setting it turns on drag drawing; onTouchEnd clears it.
     */
    private AtomicBoolean highlighted;
    /**
     * Scale at which the border path was last built; starting at 0 makes the first unforced check
     * rebuild the path for any non-zero scale.
     */
    private float lastScale;
    private Path borderPath;

    private Paint placeholderPaint;

    /**
     * Set whenever the bitmap, model or clipping path changes; getClippedBitmap rebuilds the
     * masked copy once and then clears it.
     */
    private AtomicBoolean clipDirty = new AtomicBoolean(false);
    private Bitmap clippedBitmap;
    private Bitmap bitmap;

    {
        lastScale = 0;
    }

    public ImageScrapView(ImageScrapModel model, final View container) throws IllegalArgumentException {
        super(model, container);

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);
        borderPaint.setDither(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        translucentPaint = new Paint();
        translucentPaint.setAntiAlias(false);
        translucentPaint.setAlpha(128);

        highlighted = new AtomicBoolean(false);
        gifDrawable = null;

        // A null model fails, and so does a model that is neither a sticker nor a background and
        // has no border object.
        if (!isValidModel(model)) {
            throw new IllegalArgumentException("the scrap model is not correct");
        }

        this.model = model;
        borderPaint.setColor(model.getBorder().getColor());
        // Width stays 0 until updateBorderPath derives it from borderWidth and the scale, so
        // getBorderBounds returns null before then.
        borderPaint.setStrokeWidth(0);

        // Debugging facility
        debugPaint = new Paint();
        debugPaint.setStyle(Paint.Style.STROKE);
        debugPaint.setColor(Color.RED);
        debugPaint.setTextSize(36.0f);
        debugPaint.setStrokeWidth(3);

        placeholderPaint = new Paint();
        placeholderPaint.setColor(Color.argb(200, 150, 150, 150));

        setBorderColor(this.model.getBorder().getColor(), true);

        // updateBounds must follow markClipDirty so the first draw masks against the new bounds,
        // and updateMatrices comes last.
        updateShadowBounds();
        markClipDirty();
        updateBounds();
        updateMatrices();
    }

    /**
     * Bounds shrink to the path's box, and marking the clip dirty makes the next draw rebuild the
     * masked copy.
     */
    public void applyClippingPath(ClippingPathModel clippingPath) {
        model.setClippingPath(clippingPath);

        // reset bound
        updateBounds();
        markClipDirty();
    }

    private boolean isValidModel(ImageScrapModel model) {
        if (model == null) {
            return false;
        }

        return model.isSticker() || model.isBackground() || model.getBorder() != null;
    }

    /**
     * Only stores the values; shadowDrawable is positioned and the stroke width changes only on a
     * later updateShadowBounds or border path rebuild.
     */
    public void setShadow(int borderWidth, Drawable shadow, Rect padding) {
        this.borderWidth = borderWidth;
        this.shadowDrawable = shadow;
        this.shadowPadding = padding;
    }

    @Override
    public final void bindModel(ImageScrapModel model) {
        // Copies the incoming fields into the existing model object, so this.model keeps its
        // identity.
        ScrapUtils.copyScrap(model, this.model);
        setBorderColor(this.model.getBorder().getColor(), true);

        updateShadowBounds();
        markClipDirty();
        updateBounds();
        updateMatrices();
    }

    @Override
    protected void updateBounds() {
        final int w = (int) getWidth();
        final int h = (int) getHeight();

        if (!model.hasClippingPath()) {
            bounds = new Rect(-w / 2, -h / 2, w / 2, h / 2);
        } else {
            final ScrapClipPath clipPath = ScrapUtils.toClipPath(model);
            RectF clipPathRect = new RectF();
            clipPath.computeBounds(clipPathRect, true);
            int left = (int) ((clipPathRect.left - 0.5f) * model.getWidth());
            int top = (int) ((clipPathRect.top - 0.5f) * model.getHeight());
            int right = (int) ((clipPathRect.right - 0.5f) * model.getWidth());
            int bottom = (int) ((clipPathRect.bottom - 0.5f) * model.getHeight());

            bounds = new Rect(left, top, right, bottom);
        }

        updateBorderPath(true);
        updateShadowBounds();
    }

    /**
     * Returns null without bounds, a path or a positive stroke. Otherwise it takes the path box
     * grown by half the stroke: a box of 0..100 with stroke 4 gives -2..102.
     */
    public Rect getBorderBounds() {
        Rect size = null;

        if (bounds != null && borderPaint.getStrokeWidth() > 0 && borderPath != null) {
            float half = borderPaint.getStrokeWidth() / 2;
            RectF rect = new RectF();
            borderPath.computeBounds(rect, true);

            int l = (int) (rect.left - half);
            int t = (int) (rect.top - half);
            int r = (int) (rect.right + half);
            int b = (int) (rect.bottom + half);

            size = new Rect(l, t, r, b);
        }
        return size;
    }

    public boolean hasBorder() {
        return model.getBorder().isHasBorder();
    }

    /**
     * Returns true only when the path was rebuilt, either forced or because the scale changed.
     * With borderWidth 10 at scale 2, the stroke is 5 scrap units and the rectangle is outset by
     * 2.5, so the stroke's inner edge sits on the image edge.
     */
    private boolean updateBorderPath(boolean force) {
        if (bounds == null) {
            return false;
        }

        Rect rect = bounds;
        boolean result = false;
        float scale = MatrixUtils.getScale(matrix);
        if (force || lastScale != scale) {
            lastScale = scale;
            borderPaint.setStrokeWidth(borderWidth / scale);

            float half = borderPaint.getStrokeWidth() / 2;
            RectF outsetRect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
            outsetRect.inset(-half, -half);

            borderPath = new Path();
            borderPath.moveTo(outsetRect.left, outsetRect.top);
            borderPath.lineTo(outsetRect.right, outsetRect.top);
            borderPath.lineTo(outsetRect.right, outsetRect.bottom);
            borderPath.lineTo(outsetRect.left, outsetRect.bottom);
            borderPath.lineTo(outsetRect.left, outsetRect.top);
            result = true;
        }
        return result;
    }

    /**
     * The shadow wraps the border box when there is a border, and the image bounds otherwise.
     * Bounds (-100,-50,100,50) with padding 10 on each side give (-110,-60,110,60). The local copy
     * keeps the padding from touching the field.
     */
    public void updateShadowBounds() {
        Rect rect = bounds;

        if (model.getBorder().isHasBorder()) {
            rect = getBorderBounds();
        }

        if (rect == null || shadowPadding == null || shadowDrawable == null) {
            return;
        }

        Rect bounds = new Rect(rect);
        bounds.top -= shadowPadding.top;
        bounds.bottom += shadowPadding.bottom;
        bounds.left -= shadowPadding.left;
        bounds.right += shadowPadding.right;
        shadowDrawable.setBounds(bounds);
    }


    @Override
    protected Matrix getDrawMatrix() {
        // While dragged, non-sticker scraps draw through the matrix built in updateDragMatrix.
        if (isDraggable() && !model.isSticker()) {
            return dragMatrix;
        }
        return super.getDrawMatrix();
    }

    @Override
    public void drawContent(Canvas canvas) {
        if (released) return;
        if (model.isBackground()) {
            return;
        }

        // No bitmap / Not in bounds
        if ((bitmap == null && gifDrawable == null) || bounds == null) {
            return;
        }

        final float scale = getScale();
        final Rect bounds = this.bounds;
        // A clipped scrap draws only its masked copy, with no shadow, border or selection overlay.
        if (model.getClippingPath() != null) {
            Bitmap clippedBitmap = getClippedBitmap();
            // getClippedBitmap returns null when the flag was already clean, so the copy is built
            // here directly, without touching clipDirty.
            if (clippedBitmap == null) {
                createClippedBitmap();
            }

            // Reads the field again because a copy built just above is not in the local variable.
            Bitmap finalClippedBitmap = this.clippedBitmap;
            if (finalClippedBitmap != null && !finalClippedBitmap.isRecycled()) {
                canvas.drawBitmap(finalClippedBitmap, null, bounds, bitmapPaint);
            } else {
                // The failure is reported instead of thrown, so the frame just leaves the image
                // out.
                ServiceLocator.get(ErrorReporter.class).report(new NullPointerException(String.format(
                        "Clipped bitmap (%f x %f) is still null.",
                        getWidth(),
                        getHeight())));
            }
        } else {

            // Update border path
            if (model.getBorder().isHasBorder() && borderPath != null) {
                // Rebuilds the border when the zoom changed since the last frame; the shadow box
                // depends on the border box, so it is refreshed too.
                boolean updateShadowNeeded = updateBorderPath(false);

                if (updateShadowNeeded) {
                    updateShadowBounds();
                }
            }
            // Draw shadow
            if (model.hasShadow() && getGridSlotId() == -1 && !isDraggable()) {
                shadowDrawable.draw(canvas);
            }
            // Draw border
            if (model.getBorder().isHasBorder() && borderPath != null && getGridSlotId() == -1 && !isDraggable()) {
                canvas.drawPath(borderPath, borderPaint);
            }

            if (gifDrawable != null) {
                gifDrawable.draw(canvas);
            } else {
                // Drawn at half alpha while being dragged or while pinned into a grid slot.
                if (isDraggable() || (isPinned() && getGridSlotId() != -1)) {
                    canvas.drawBitmap(bitmap, null, bounds, translucentPaint);
                } else {
                    canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
                }
            }

            // Debug and selection
            if (selected) {
                debugPaint.setStyle(Paint.Style.STROKE);
                debugPaint.setStrokeWidth(3 / scale);
                canvas.drawRect(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, debugPaint);
                canvas.drawLine(-25, 0, 25, 0, debugPaint);
                canvas.drawLine(0, -25, 0, 25, debugPaint);
                debugPaint.setStyle(Paint.Style.FILL);
                debugPaint.setTextSize(28 / scale);
                float fontHeight = debugPaint.getFontSpacing();
                float px = this.bounds.left;
                // Three baselines at 2.5, 1.5 and 0.5 font heights above the top edge put the
                // three text lines just above the outline.
                float py = this.bounds.top - fontHeight * 2.5f;

                canvas.drawText(String.format(Locale.ENGLISH, "cx=%.3f, cy=%.3f", getCenterX(), getCenterY()), px, py, debugPaint);
                py += fontHeight;
                canvas.drawText(String.format(Locale.ENGLISH, "w=%.3f, h=%.3f", getWidth(), getHeight()), px, py, debugPaint);
                py += fontHeight;
                canvas.drawText(String.format(Locale.ENGLISH, "scale=%.3f", scale), px, py, debugPaint);
            }
        }
    }


    /**
     * Ignored for backgrounds and stickers; with force, the shadow bounds are also refreshed.
     */
    public void setBorderColor(int color, boolean force) {
        if (this.model.isBackground() || this.model.isSticker()) {
            return;
        }

        borderPaint.setColor(color);

        if (force) {
            updateShadowBounds();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A null bitmap is rejected with false and the current one is kept.
     */
    public boolean setBitmap(Bitmap newBitmap) {
        if (newBitmap == null) {
            return false;
        }

        bitmap = newBitmap;
        markClipDirty();
        updateBounds();
        updateMatrices();
        invalidateScrap();
        return true;
    }

    /**
     * Builds the inverse mapping (move the centre to the origin, undo the rotation, divide by the
     * scale), then inverts it. At scale 2, angle 0 and centre (50,80), scrap point (10,0) draws at
     * (70,80).
     */
    public void updateDragMatrix(float centerX, float centerY) {
        float scale = getScale();
        Matrix drawTranslateMatrix = new Matrix();
        float angle = getAngleDeg();
        drawTranslateMatrix.postTranslate(-centerX, -centerY);
        drawTranslateMatrix.postRotate(-angle);
        drawTranslateMatrix.postScale(1f / scale, 1f / scale);
        drawTranslateMatrix.invert(dragMatrix);
    }


    private void markClipDirty() {
        clipDirty.set(true);
    }

    /**
     * When dirty, it recycles the old copy, masks a new one only if a clipping path exists, and
     * clears the flag, so masking runs once per change.
     */
    private Bitmap getClippedBitmap() {

        if (clipDirty.get()) {
            ClippingPathModel clippingPath = getClippingPath();
            recycleClippedBitmap();
            if (clippingPath != null) {
                createClippedBitmap();
            }
            clipDirty.set(false);
        }
        return clippedBitmap;
    }

    @Override
    public boolean containsScreenPoint(float x, float y, boolean useClipPath) {
        if (useClipPath && getClippingPath() != null) {
            tmpPoints[0] = x;
            tmpPoints[1] = y;
            transformPoint(this, tmpPoints, tmpOutPoints);

            x = tmpOutPoints[0];
            y = tmpOutPoints[1];
            ImageScrapModel model = getModel();

            //Do a force path adjustment
            if (model.needToAdjustClippingPath()) {
                final ScrapClipPath clipPath = ScrapUtils.toClipPath(model);
                model.getClippingPath().setAdjustedPath(clipPath.getPath());
            }

            return isInsidePolygon(
                    scalePoints(model.getClippingPath().getAdjustedPath(), getWidth(), getHeight()),
                    new PointF(x, y)
            );
        } else {
            return super.containsScreenPoint(x, y, false);
        }
    }

    /**
     * Deletes the cached thumbnail file if it exists, ignoring the delete result.
     */
    public void deleteThumbnail() {
        File thumbnailFile = getModel().getImage().getThumbnailFile();
        if (thumbnailFile != null && thumbnailFile.exists()) {
            thumbnailFile.delete();
        }
    }

    /**
     * Path coordinates are fractions, so they are scaled by the bitmap's pixel size before
     * masking: 0.5 on an 800-pixel-wide bitmap becomes 400. After an OutOfMemoryError it runs GC
     * and retries once with the already scaled path; a second failure is reported and
     * clippedBitmap stays unchanged.
     */
    private void createClippedBitmap() {

        if (model.hasClippingPath()) {
            final ScrapClipPath clipPath = ScrapUtils.toClipPath(getModel());
            try {
                Matrix matrix = new Matrix();
                matrix.setScale(bitmap.getWidth(), bitmap.getHeight());
                clipPath.transform(matrix);
                clippedBitmap = BitmapUtils.maskBitmap(bitmap, clipPath);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                System.gc();
                try {
                    clippedBitmap = BitmapUtils.maskBitmap(bitmap, clipPath);
                } catch (OutOfMemoryError err) {
                    ServiceLocator.get(ErrorReporter.class).report(err);
                }

            }
        }
    }

    /**
     * Always nulls the field so later code sees that a new copy is needed.
     */
    private void recycleClippedBitmap() {
        if (clippedBitmap != null && !clippedBitmap.isRecycled()) {
            clippedBitmap.recycle();
        }
        clippedBitmap = null;
    }

    public ClippingPathModel getClippingPath() {
        return model.getClippingPath();
    }

    /**
     * -1 means not in a frame.
     *
     * @return the frame slot number of the scrap.
     */
    @Override
    public int getGridSlotId() {
        return model.getGridSlotId();
    }

    @Override
    public void onTouchEnd() {
        highlighted.set(false);
    }

    public void setHighlighted(boolean isHighlighted) {
        highlighted.set(isHighlighted);
    }

    @Override
    public boolean isDraggable() {
        return highlighted.get();
    }

    /**
     * Frees the pixel memory of the bitmap and the GIF.
     */
    @Override
    public void onRelease() {
        BitmapUtils.recycleBitmap(bitmap);
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
    }

    /**
     * Sizes the scrap to the GIF's intrinsic size and folds the ratio into the transform scale, so
     * the scrap keeps fitting its old box. At 400x300 and scale 1, a 200x100 GIF gives ratios 2
     * and 3; the smaller one sets the scale to 2, so it shows at 400x200. The old drawable's
     * listener is detached first so it stops forwarding invalidations.
     */
    public void setGifDrawable(InvalidationListenerGifDrawable newDrawable) {
        boolean resized = false;
        int w = newDrawable.getMinimumWidth();
        int h = newDrawable.getMinimumHeight();
        if (gifDrawable != null) {
            gifDrawable.setListener(null);
        }
        gifDrawable = newDrawable;
        if (getWidth() > 0 && getHeight() > 0 &&
                (getWidth() != w || getHeight() != h)) {
            resized = true;
        }

        if (resized) {
            float curWidth = getWidth();
            float scaleW = curWidth / w;
            float minScale = Math.min(getHeight() / h, scaleW);
            float curScale = model.getTransform().getScale();
            model.getTransform().setScale(minScale * curScale);
        }
        setWidth(w);
        setHeight(h);
        updateBounds();
        gifDrawable.setBounds(bounds);
        updateMatrices();
        gifDrawable.setListener(this);
    }

    public GifDrawable getGifDrawable() {
        return gifDrawable;
    }

    @Override
    public void onInvalidate() {
        if (listenerRef.get() != null) {
            listenerRef.get().onScrapChanged(this);
        }
    }
}
