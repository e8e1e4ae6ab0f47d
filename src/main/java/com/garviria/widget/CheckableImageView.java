/*
 * An image view that adds a check frame, an optional ratio, dimming and pinch handling to the
 * normal image view. Measuring keeps the width that super chose and derives the height from it.
 * Touches go to the pinch detector first and reach the normal handling only when no pinch is under
 * way. setChecked redraws on every call, changed or not.
 */
package com.garviria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Checkable;

import com.garviria.piccollage.picola.R;

/**
 * An image that can be checked; a checked one is framed in the accent colour. It can keep a width-to-height ratio
 * (its height follows its width), be dimmed, and tell a listener of a pinch on it.
 */
public class CheckableImageView extends AppCompatImageView implements Checkable {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private float aspectRatio;
    private ScaleGestureDetector pinchDetector;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(getResources().getColor(R.color.accent));
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * The state a tap reports: whether the image is checked.
     */
    public boolean getViewState() {
        return checked;
    }

    /**
     * @return width over height, or 0 when the view keeps no ratio
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * A dimmed image is drawn at half strength.
     */
    public void setDimmed(boolean dimmed) {
        // 128 of 255 is about half strength; 255 is fully opaque.
        setImageAlpha(dimmed ? 128 : 255);
    }

    public void setPinchListener(ScaleGestureDetector.OnScaleGestureListener listener) {
        // A null listener removes the detector, so touches go straight to the normal handling.
        pinchDetector = listener == null ? null : new ScaleGestureDetector(getContext(), listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            // The height ignores the height spec and is truncated; for example, 300 wide at ratio
            // 0.7 gives 428.
            setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pinchDetector != null) {
            // Every event goes to the detector so it can follow the fingers, even events that end
            // up handled below.
            pinchDetector.onTouchEvent(event);
            if (pinchDetector.isInProgress()) {
                // While a pinch runs, its events are consumed, so they never reach the click and
                // long-press handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (checked) {
            float inset = framePaint.getStrokeWidth() / 2;
            // Drawn after the image and set in by half the stroke width, so the whole line stays
            // within the view.
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, framePaint);
        }
    }
}
