/*
 * Renders one collage scrap. It turns the model's center, scale and angle into a matrix, draws
 * subclass content through that matrix, hit-tests points and drives animations. updateMatrices
 * builds the matrix and its inverse from the model. render concatenates the matrix, or animMatrix
 * while animating, and calls drawContent. Hit tests map screen points through the inverse into
 * bounds, which subclasses keep in local coordinates. As the AnimatorSetProvider, it hands out an
 * AnimatorSet and cached listeners that edit only animMatrix, so the drawn transform returns to
 * the model's on end or cancel. Static helpers test points against polygons by even-odd or winding
 * rules.
 */
package com.garviria.android.piccollage.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;

import com.garviria.android.piccollage.model.gson.BaseScrapModel;
import com.piccollage.util.MatrixUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public abstract class ScrapRenderer<MODEL extends BaseScrapModel>
        implements ViewAnimatorBuilder.AnimatorSetProvider {

    public interface ScrapRendererListener {
        void onScrapChanged(ScrapRenderer scrap);
    }

    /**
     * Bit masks kept in dirtyFlags. invalidateScrap sets both, and mapCorners clears the
     * DIRTY_POINTS bits after recomputing its cached corners.
     */
    public static int DIRTY_ALL = 369098753;
    public static int DIRTY_POINTS = 369098754;

    /**
     * A single selected renderer shared by all instances. isSelectedScrap compares against it with
     * equals.
     */
    protected static final AtomicReference<ScrapRenderer> selectedScrap = new AtomicReference<>(null);

    /**
     * Guards animatorSet here and, in subclasses, drawing state that is shared with background
     * work.
     */
    protected final Object lock = new Object();
    /**
     * Holds at most one entry after putPendingValue, keyed x, y, scale or rotation.
     * applyPendingTransform reads the other components back from animMatrix.
     */
    private Map<String, Float> pendingValues = new HashMap<>();
    private AnimatorSet animatorSet = null;
    /**
     * Rebuilt together with matrix in updateMatrices. It maps screen points into local coordinates
     * for hit tests.
     */
    protected final Matrix inverseMatrix = new Matrix();

    protected final Matrix matrix = new Matrix();

    /**
     * Weak, so the renderer does not keep the view alive; invalidations are skipped once the
     * reference is cleared.
     */
    protected WeakReference<View> viewRef;
    protected Rect bounds = new Rect();
    protected final float[] tmpPoints = new float[2];
    protected final float[] tmpOutPoints = new float[2];
    protected MODEL model;
    private AtomicInteger dirtyFlags = new AtomicInteger(DIRTY_ALL | DIRTY_POINTS);
    protected boolean released = false;
    protected boolean selected = false;
    protected boolean visible = true;
    protected boolean pinned = false;
    protected int zOverride = -1;
    protected AtomicReference<ScrapRendererListener> listenerRef = new AtomicReference<>(null);
    /**
     * Cached result of mapCorners, valid until the DIRTY_POINTS bits are set again.
     */
    protected PointF[] mappedCorners;
    /**
     * Non-null only between saveAnimatedMatrix and clearAnimatedMatrix. While it is set it
     * replaces matrix for drawing, but hit tests still use inverseMatrix.
     */
    protected Matrix animMatrix;
    protected ValueAnimator.AnimatorUpdateListener xListener;
    protected ValueAnimator.AnimatorUpdateListener yListener;
    protected ValueAnimator.AnimatorUpdateListener scaleListener;
    protected ValueAnimator.AnimatorUpdateListener rotationListener;
    protected ValueAnimator.AnimatorUpdateListener matrixListener;
    private Animator.AnimatorListener animatorListener;

    /**
     * Rejects a model that lacks a frame or transform, but does not store it. The subclass assigns
     * model, and the getters below need it before they are used.
     */
    public ScrapRenderer(MODEL model, View view) throws IllegalArgumentException {
        if (!isValidModel(model)) {
            throw new IllegalArgumentException("the scrap model is not correct");
        }

        this.viewRef = new WeakReference<>(view);
    }

    public boolean isDraggable() {
        return false;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void onTouchEnd() {
    }

    /**
     * Maps (x, y) through inverseMatrix into local coordinates and truncates both values to int
     * before the bounds test, so a local 9.9 is tested as 9.
     */
    public boolean containsScreenPoint(final float x, final float y,
                                       final boolean useClipPath) {
        tmpPoints[0] = x;
        tmpPoints[1] = y;

        transformPoint(this, tmpPoints, tmpOutPoints);

        final float mappedX = tmpOutPoints[0];
        final float mappedY = tmpOutPoints[1];

        return bounds.contains((int) mappedX, (int) mappedY);
    }

    /**
     * Same mapping and truncation as containsScreenPoint.
     */
    public boolean containsPoint(final float x, final float y) {
        tmpPoints[0] = x;
        tmpPoints[1] = y;

        transformPoint(this, tmpPoints, tmpOutPoints);

        final float mappedX = tmpOutPoints[0];
        final float mappedY = tmpOutPoints[1];

        return bounds.contains((int) mappedX, (int) mappedY);
    }

    /**
     * Runs onRelease at most once; later calls do nothing.
     */
    public final void release() {
        if (!released) {
            released = true;
            onRelease();
        }
    }

    protected abstract void onRelease();

    private boolean isValidModel(BaseScrapModel model) {
        return model != null && model.getFrame() != null
                && model.getTransform() != null;
    }

    public void clearAnimatedMatrix() {
        animMatrix = null;
    }

    /**
     * Starts an animation from a copy of the current matrix, so later edits leave matrix itself
     * unchanged.
     */
    public void saveAnimatedMatrix() {
        animMatrix = new Matrix(matrix);
    }

    /**
     * Copies into animMatrix, so saveAnimatedMatrix must already have run for the current
     * animation.
     */
    public void applyMatrix(Matrix matrix) {
        this.animMatrix.set(matrix);
    }

    /**
     * Scales, then rotates, then translates, so the local origin lands on the model's center. For
     * example, scale 2, angle π/2 and center (100, 50) send local (10, 0) to (20, 0), then to (0,
     * 20), then to (100, 70). The inverse is rebuilt from the same matrix.
     */
    public void updateMatrices() {
        matrix.reset();
        inverseMatrix.reset();
        matrix.postScale(getScale(), getScale());
        matrix.postRotate(getAngleDeg());
        matrix.postTranslate(getCenterX(), getCenterY());
        matrix.invert(inverseMatrix);
    }

    protected abstract void updateBounds();

    public Rect getBounds() {
        return bounds;
    }

    /**
     * Maps the rect's corners through matrix, not animMatrix, in the order top-left, top-right,
     * bottom-right, bottom-left. It recomputes only while all DIRTY_POINTS bits are set. Otherwise
     * it returns the cached array without reading rect, so a different rect gets the previous
     * corners until invalidateScrap runs.
     */
    public PointF[] mapCorners(RectF rect) {
        int flags = dirtyFlags.get();

        if ((DIRTY_POINTS & flags) == DIRTY_POINTS) {
            float[] pts1 = new float[]{rect.left, rect.top};
            float[] pts2 = new float[]{rect.right, rect.top};
            float[] pts3 = new float[]{rect.right, rect.bottom};
            float[] pts4 = new float[]{rect.left, rect.bottom};

            matrix.mapPoints(pts1);
            matrix.mapPoints(pts2);
            matrix.mapPoints(pts3);
            matrix.mapPoints(pts4);

            mappedCorners = new PointF[]{
                    new PointF(pts1[0], pts1[1]),
                    new PointF(pts2[0], pts2[1]),
                    new PointF(pts3[0], pts3[1]),
                    new PointF(pts4[0], pts4[1])
            };

            flags &= (~DIRTY_POINTS);
            dirtyFlags.set(flags);
        }

        return mappedCorners;
    }

    /**
     * Marks the cached values dirty from any thread. It asks the view to redraw only when called
     * on the main thread, where View.invalidate belongs; on other threads only the flags change.
     */
    public void invalidateScrap() {
        dirtyFlags.set(DIRTY_ALL | DIRTY_POINTS);

        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (viewRef.get() != null) {
                this.viewRef.get().invalidate();
            }
        }
    }

    /**
     * animMatrix takes precedence while an animation runs.
     */
    protected Matrix getDrawMatrix() {
        return animMatrix == null ? matrix : animMatrix;
    }

    /**
     * Concatenates onto the canvas without save or restore, so the caller must restore the canvas
     * state between scraps.
     */
    public final void render(Canvas canvas) {
        canvas.concat(getDrawMatrix());
        drawContent(canvas);
    }

    protected abstract void drawContent(Canvas canvas);

    public abstract void bindModel(MODEL model);

    public float getCenterX() {
        return model.getFrame().getCenterX();
    }

    public float getCenterY() {
        return model.getFrame().getCenterY();
    }

    public float getScale() {
        return model.getTransform().getScale();
    }

    public float getAngleRad() {
        return model.getTransform().getAngle();
    }

    /**
     * The model angle is in radians and Matrix.postRotate takes degrees, so π/2 becomes 90.
     */
    public float getAngleDeg() {
        return (float) Math.toDegrees(getAngleRad());
    }

    public float getWidth() {
        return model.getWidth();
    }

    public float getHeight() {
        return model.getHeight();
    }

    /**
     * Writes the base size into the frame, then recomputes bounds; the matrices are not rebuilt
     * here.
     */
    public void setBaseSize(float width, float height) {
        model.getFrame().setBaseWidth(width);
        model.getFrame().setBaseHeight(height);
        updateBounds();
    }

    public long getId() {
        return model.getId();
    }

    public synchronized void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public static void setSelectedScrap(ScrapRenderer scrap) {
        selectedScrap.set(scrap);
    }

    public void setWidth(final float width) {
        model.setWidth(width);
    }

    public void setHeight(final float height) {
        model.setHeight(height);
    }

    public void setZOverride(final int z) {
        zOverride = z;
    }

    /**
     * -1 means no override, so the model's z is used. Any other value wins, including other
     * negatives.
     */
    public int getZOrder() {
        return zOverride == -1 ? model.getZ() : zOverride;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Matrix getInverseMatrix() {
        return inverseMatrix;
    }

    public int getGridSlotId() {
        return -1;
    }

    public MODEL getModel() {
        return model;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectedScrap() {
        return equals(selectedScrap.get());
    }

    /**
     * True from createAnimatorSet until the listener's end or cancel callback clears animatorSet.
     */
    public boolean isAnimating() {
        return this.animatorSet != null;
    }

    /**
     * Only one animation can run at a time: a second builder throws until the first ends or is
     * cancelled.
     */
    public ViewAnimatorBuilder createAnimator() {
        if (isAnimating()) {
            throw new IllegalStateException("The scrap is animating.");
        }

        return new ViewAnimatorBuilder(this);
    }

    public void setListener(ScrapRendererListener listener) {
        listenerRef.set(listener);
    }

    /**
     * Writes the inverse-mapped point into out. in stays untouched unless the same array is passed
     * for both.
     */
    public static void transformPoint(ScrapRenderer scrapRenderer,
                                      float[] in,
                                      float[] out) {
        final float canvasX = in[0];
        final float canvasY = in[1];

        out[0] = canvasX;
        out[1] = canvasY;

        final Matrix matrix = scrapRenderer.getInverseMatrix();
        matrix.mapPoints(out);
    }

    /**
     * Treats each point as relative to a unit square and recentres it on the origin before
     * scaling, matching bounds that are centred at zero. For example, (0.75, 0.25) with factors
     * 200 and 100 gives (50, -25). Returns new PointF objects in a new list.
     */
    public static List<PointF> scalePoints(List<PointF> pointFs,
                                           float factorWidth,
                                           float factorHeight) {

        List<PointF> retVal = new ArrayList<>();

        for (PointF point : pointFs) {
            retVal.add(new PointF((point.x - 0.5f) * factorWidth, (point.y - 0.5f) * factorHeight));
        }

        return retVal;
    }

    public static boolean isInsidePolygon(List<PointF> polygon,
                                          PointF point) {
        // Uses the non-zero winding rule.
        return isInsidePolygonWithRule(polygon, point, 1);
    }

    // 0 stands for the even-odd rule
    // 1 stands for the non-zero winding number rule; any other value gives false
    public static boolean isInsidePolygonWithRule(List<PointF> polygon,
                                                  PointF point,
                                                  int rule) {
        boolean isInside = false;

        // A polygon with fewer than two vertices never counts as containing the point.
        if (polygon == null
            || point == null
            || polygon.size() < 2) {
            return false;
        }

        if (rule == 0) {

            // toggle on every edge the ray crosses
            for (int i = 0, j = polygon.size() - 1;
                 i < polygon.size(); j = i++) {
                if (rayCrossesEdge(point,
                                   polygon.get(j),
                                   polygon.get(i))) {
                    isInside = !isInside;
                }
            }
        } else if (rule == 1) {

            // sum the signed crossings of every edge
            int windingNumber = 0;
            for (int i = 0, j = polygon.size() - 1;
                 i < polygon.size(); j = i++) {
                // For example, take the square (0,0),(4,0),(4,4),(0,4) and the point (2,2). Only
                // the edge from (4,0) to (4,4) both straddles y=2 and lies at or right of x=2. It
                // adds +1, so the sum is 1 and the point is inside.
                windingNumber += windingSign(point,
                                             polygon.get(j),
                                             polygon.get(i));
            }

            // inside when the winding number is not zero
            isInside = windingNumber != 0;
        }

        return isInside;
    }

    // Whether a ray from the point towards increasing x crosses the edge from A to B
    public static boolean rayCrossesEdge(PointF point, PointF vertexA,
                                         PointF vertexB) {
        boolean flag;

        // A point on a horizontal edge counts as a crossing, so such boundary points toggle the
        // even-odd state.
        if (point.y == vertexA.y && vertexA.y == vertexB.y) {
            // the point lies on a horizontal edge
            flag = (point.x >= Math.min(vertexA.x, vertexB.x)
                    && point.x <= Math.max(vertexA.x, vertexB.x));
        } else if (vertexA.y >= point.y != vertexB.y >= point.y) {
            // one vertex is above the ray and the other is not;
            // compare x with the intersection of the edge and the ray
            flag = point.x <= Math.min(vertexA.x, vertexB.x)
                   || (point.x <= Math.max(vertexA.x, vertexB.x)) && point.x
                                                                         <= (vertexB.x
                                                                             - vertexA.x)
                                                                            / (vertexB.y
                                                                               - vertexA.y)
                                                                            * (point.y
                                                                               - vertexA.y)
                                                                            + vertexA.x;
        } else {
            // both vertices are on the same side of the ray
            flag = false;
        }

        return flag;
    }

    /**
     * Returns +1 for a crossing edge that runs towards larger y, -1 for one towards smaller y, and
     * 0 otherwise. A repeated vertex gives 0.
     */
    public static int windingSign(PointF point, PointF from, PointF to) {
        int sign = 0;

        if (from.equals(to)) {
            return sign;
        }

        // On a horizontal edge through the point, the sign comes from the x direction instead: +1
        // when the edge runs towards smaller x.
        if (point.y == from.y && from.y == to.y && point.x <= Math.max(to.x, from.x)
                && point.x >= Math.min(to.x, from.x)) {
            // In this case, it's on the edge
            sign = (int) Math.signum(from.x - to.x);
        } else if ((from.y >= point.y) != (to.y >= point.y)
                   && point.x <= Math.max(from.x, to.x)) {

            // Horizontal edges cannot reach here because they cannot straddle the point. For a
            // vertical edge the division gives an infinite slope, and the next line yields x =
            // from.x; for example, the edge (4,0) to (4,4) at y 2 gives 2/∞ + 4 = 4.
            final float slope = (to.y - from.y) / (to.x - from.x);
            final float x = (point.y - from.y) / slope + from.x;

            // the intersection lies to the right of the point
            if (point.x <= x) {
                // the sign depends on the direction of the edge
                sign = (int) Math.signum(to.y - from.y);
            }
        }

        return sign;
    }

    @Override
    public AnimatorSet createAnimatorSet() {
        // Replaces animatorSet under lock. The listener's end or cancel callback clears it under
        // the same lock.
        synchronized (lock) {
            animatorSet = new AnimatorSet();
            return animatorSet;
        }
    }

    @Override
    public Animator.AnimatorListener createListener() {
        // Created once and reused, so every animation on this renderer shares one listener.
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Copies the current matrix so the update listeners have a starting transform
                    // to edit.
                    saveAnimatedMatrix();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    synchronized (lock) {
                        animatorSet = null;
                    }

                    // Drops the animated transform and rebuilds matrix from the model. The scrap
                    // is then drawn where the model places it, not where the animation stopped.
                    clearAnimatedMatrix();
                    updateMatrices();

                    invalidateScrap();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    synchronized (lock) {
                        animatorSet = null;
                    }

                    clearAnimatedMatrix();
                    updateMatrices();

                    invalidateScrap();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }

        return animatorListener;
    }

    /**
     * Clearing first means each update carries one component; the other three come from animMatrix
     * as it stands.
     */
    private void putPendingValue(String key, Float value) {
        this.pendingValues.clear();
        this.pendingValues.put(key, value);

        applyPendingTransform();
    }

    private void applyPendingTransform() {
        // Each missing component is read back from animMatrix with MatrixUtils, so animMatrix must
        // be non-null, which onAnimationStart arranges.
        final float tmpX = this.pendingValues.containsKey("x") ? this.pendingValues
                .get("x") : MatrixUtils.getTranslateX(this.animMatrix);
        final float tmpY = this.pendingValues.containsKey("y") ? this.pendingValues
                .get("y") : MatrixUtils.getTranslateY(this.animMatrix);
        final float tmpAngle = this.pendingValues.containsKey("rotation") ? this.pendingValues
                .get("rotation") : MatrixUtils.getRotation(this.animMatrix);

        float tmpScale;
        if (this.pendingValues.containsKey("scale")) {
            tmpScale = this.pendingValues.get("scale");
        } else {
            tmpScale = MatrixUtils.getScale(this.animMatrix);
        }

        // note : the order of matrix calculation is critical!!
        animMatrix.reset();
        // Rotation and uniform scale are applied about the origin before translation, so x and y
        // become the final position unchanged by scale or angle.
        animMatrix.postRotate(tmpAngle);
        animMatrix.postScale(tmpScale, tmpScale);
        animMatrix.postTranslate(tmpX, tmpY);
    }

    @Override
    public ValueAnimator.AnimatorUpdateListener createXListener() {
        if (xListener == null) {
            // Built once and cached. The animated value must be a Float, and the scrap is
            // invalidated after each step.
            xListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        final float translationValue = (Float) animation.getAnimatedValue();
                        putPendingValue("x", translationValue);
                        invalidateScrap();
                    } catch (Throwable t) {
                    }
                }
            };
        }

        return xListener;
    }

    @Override
    public ValueAnimator.AnimatorUpdateListener createYListener() {
        if (yListener == null) {
            // Same pattern as the x listener, for the y component.
            yListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        final float translationValue = (Float) animation.getAnimatedValue();
                        putPendingValue("y", translationValue);
                        invalidateScrap();
                    } catch (Throwable t) {
                    }
                }
            };
        }

        return yListener;
    }

    @Override
    public ValueAnimator.AnimatorUpdateListener createScaleListener() {
        if (scaleListener == null) {
            // Same pattern as the x listener, for the uniform scale.
            scaleListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        final float floatValue = (Float) animation.getAnimatedValue();
                        putPendingValue("scale", floatValue);
                        invalidateScrap();
                    } catch (Throwable t) {
                    }
                }
            };
        }

        return scaleListener;
    }

    @Override
    public ValueAnimator.AnimatorUpdateListener createRotationListener() {
        if (rotationListener == null) {
            // Same pattern as the x listener. The value reaches postRotate, so it is in degrees.
            rotationListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        final float sweepValue = (Float) animation.getAnimatedValue();
                        putPendingValue("rotation", sweepValue);
                        invalidateScrap();
                    } catch (Throwable t) {
                    }
                }
            };
        }

        return rotationListener;
    }

    @Override
    public ValueAnimator.AnimatorUpdateListener createMatrixListener() {
        if (matrixListener == null) {
            // Takes a whole Matrix per step and copies it into animMatrix, replacing all
            // components at once instead of one key.
            matrixListener = new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        final Matrix matrix = (Matrix) animation.getAnimatedValue();
                        applyMatrix(matrix);
                        invalidateScrap();
                    } catch (Throwable t) {
                    }
                }
            };
        }

        return matrixListener;
    }
}
