/*
 * Draws a seek bar whose progress, read as a percentage of 100, picks a brush radius between a
 * minimum and maximum taken from resources. The track is a tapered translucent trapezoid rebuilt
 * in onLayout. onDraw shows either a large preview circle above the thumb or a small coloured dot
 * at the thumb, cross-faded through previewAlpha: showPreview raises it to 255, hidePreview fades
 * it to 0 after a delay, and the dot uses 255 minus that value.
 */
package com.garviria.lib.doodle.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.garviria.lib.doodle.R;

/**
 * <code>SeekBar</code> extended to show a preview of the stroke size
 */
public class BrushSizeSeekBar extends AppCompatSeekBar {
    /**
     * Tapered track; its bounds and path are set in onLayout, so it draws nothing before the first
     * layout.
     */
    protected TrackDrawable trackDrawable;
    protected Drawable thumbDrawable;
    /**
     * Both animator sets are replaced on each show or hide call; these fields hold the latest so
     * the next call can cancel it.
     */
    protected AnimatorSet showAnimator = new AnimatorSet();
    protected AnimatorSet hideAnimator = new AnimatorSet();
    protected Paint paint;
    protected float thumbRadius;
    protected float thumbBorderWidth;
    protected final float minStrokeRadius;
    protected final float maxStrokeRadius;
    /**
     * Shared by both animators, 0 to 255: the preview's opacity, and with 255 subtracted, the
     * thumb dot's.
     */
    protected int previewAlpha;
    /**
     * Brush colour set through setPreviewColor; a colour with zero alpha leaves both the preview
     * fill and the thumb dot invisible.
     */
    protected int color;
    protected final int previewColor;
    protected final float previewBorderWidth;
    /**
     * Copies each animated value into previewAlpha and asks for a redraw; postInvalidate may be
     * called from any thread.
     */
    protected final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            previewAlpha = (int) animation.getAnimatedValue();
            postInvalidate();
        }
    };

    public BrushSizeSeekBar(final Context context) {
        this(context, null);
    }

    public BrushSizeSeekBar(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushSizeSeekBar(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = context.getResources().getDimension(R.dimen.stroke_seek_bar_thumb_size) / 2;
        thumbBorderWidth = context.getResources().getDimension(R.dimen.stroke_seek_bar_thumb_border);
        thumbDrawable = ContextCompat.getDrawable(context, R.drawable.bg_seek_bar_thumb);

        setThumb(thumbDrawable);

        int trackColor = ContextCompat.getColor(context, R.color.white);

        float startHeight = getResources().getDimension(R.dimen.stroke_seek_bar_track_start_height);
        float endHeight = getResources().getDimension(R.dimen.stroke_seek_bar_track_stop_height);
        trackDrawable = new TrackDrawable(trackColor, startHeight, endHeight);
        // About half opacity, which is why the track reports a translucent pixel format.
        trackDrawable.setAlpha(127);
        setProgressDrawable(trackDrawable);

        // Halved widths: progress 0 gives the minimum radius and 100 the maximum.
        minStrokeRadius = getResources().getDimension(R.dimen.sketch_min_stroke_width) / 2;
        maxStrokeRadius = getResources().getDimension(R.dimen.sketch_max_stroke_width) / 2;
        previewColor = ContextCompat.getColor(getContext(), R.color.white);
        previewBorderWidth = getResources().getDimension(R.dimen.stroke_seek_bar_preview_border);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setPreviewColor(int color) {
        this.color = color;
        postInvalidate();
    }

    /**
     * Fades from the current previewAlpha rather than from 0, so a preview caught mid-hide at 100
     * climbs back to 255 over 150 ms.
     */
    public void showPreview(final int color) {
        setPreviewColor(color);
        // a touch within the hide delay keeps the preview
        hideAnimator.cancel();

        // skip showing preview if it is showing already
        if (showAnimator.isRunning())
            return;

        ValueAnimator va = ValueAnimator.ofInt(previewAlpha, 255);
        va.setDuration(150);
        va.addUpdateListener(animatorUpdateListener);
        // The old set is cancelled before it is replaced, so two fade-ins never write previewAlpha
        // at once.
        showAnimator.cancel();
        showAnimator = new AnimatorSet();
        showAnimator.play(va);
        showAnimator.start();
    }

    /**
     * Always starts at 255 whatever the current alpha, waits 700 ms, then fades to 0 over 250 ms.
     */
    public void hidePreview() {
        ValueAnimator va = ValueAnimator.ofInt(255, 0);
        va.setDuration(250);
        va.addUpdateListener(animatorUpdateListener);
        // Cancelling the pending set restarts the 700 ms wait, so repeated calls push the fade
        // later.
        hideAnimator.cancel();
        hideAnimator = new AnimatorSet();
        hideAnimator.play(va);
        hideAnimator.setStartDelay(700);
        hideAnimator.start();
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Edges come from the layout inset by padding; updatePath then rebuilds the trapezoid for
        // the new size.
        trackDrawable.setBounds(
                left + getPaddingLeft(),
                top + getPaddingTop(),
                right - getPaddingRight(),
                bottom - getPaddingBottom());
        trackDrawable.updatePath();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (previewAlpha > 0) {
            int save = canvas.save();

            // Linear mapping, e.g. progress 50 with radii 2 and 20 gives 2 + 0.5 × 18 = 11.
            float curve = getProgress() / 100f;
            float radius = minStrokeRadius + curve * (maxStrokeRadius - minStrokeRadius);
            // Moves the origin to the thumb's left edge and two radii above the top padding, so
            // the circle's bottom sits one radius above it.
            canvas.translate(
                    getPaddingLeft() + getThumb().getBounds().left,
                    getPaddingTop() - 2 * radius);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);

            // a fully transparent color draws no fill
            if (Color.alpha(color) == 0) {
                paint.setAlpha(0);
            } else {
                paint.setAlpha(previewAlpha);
            }
            canvas.drawCircle(0, 0, radius, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(previewBorderWidth);
            paint.setColor(previewColor);
            paint.setAlpha(previewAlpha);
            // A stroke is centred on its path, so adding half the border width places the ring
            // just outside the fill.
            canvas.drawCircle(0, 0, radius + previewBorderWidth / 2, paint);

            canvas.restoreToCount(save);
        }

        // The thumb's alpha is the inverse of the preview alpha.
        int thumbAlpha = 255 - previewAlpha;
        if (thumbAlpha > 0) {
            int save = canvas.save();
            // x is the progress fraction of the content width plus left padding, e.g. 25 of 100
            // across 400 px with 20 px padding each side gives 0.25 × 360 + 20 = 110; y is the
            // vertical middle.
            canvas.translate(
                    getProgress() / 100f * (getWidth() - getPaddingLeft() - getPaddingRight()) + getPaddingLeft(),
                    getHeight() / 2);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);

            // a fully transparent color draws no fill
            if (Color.alpha(color) == 0) {
                paint.setAlpha(0);
            } else {
                paint.setAlpha(thumbAlpha);
            }
            // Shrunk by the preview border width, so the dot is smaller than the thumb radius.
            canvas.drawCircle(0, 0, thumbRadius - previewBorderWidth, paint);
            canvas.restoreToCount(save);
        }
    }

    /**
     * Filled trapezoid that is startWidth tall at its left end and endWidth tall at its right,
     * with alpha and colour filter routed to one Paint.
     */
    private static class TrackDrawable extends Drawable {
        final Paint paint = new Paint();
        final float startWidth;
        final float endWidth;
        Path path;

        TrackDrawable(int color, float startWidth, float endWidth) {
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            this.startWidth = startWidth;
            this.endWidth = endWidth;
            path = new Path();
        }

        @Override
        public void draw(final Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(final int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public int getAlpha() {
            return paint.getAlpha();
        }

        @Override
        public void setColorFilter(final ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        /**
         * Uses local coordinates from 0, not the bounds' left and top, and centres the shape
         * vertically; e.g. height 40, start 4, end 12 gives a left edge from 18 to 22 and a right
         * edge from 14 to 26.
         */
        void updatePath() {
            float width = getBounds().width();
            float y = getBounds().height() / 2f;
            // draw trapezoid
            path.reset();
            path.setFillType(Path.FillType.WINDING);
            path.moveTo(0, y - startWidth / 2);
            path.lineTo(width, y - endWidth / 2);
            path.lineTo(width, y + endWidth / 2);
            path.lineTo(0, y + startWidth / 2);
        }
    }
}
