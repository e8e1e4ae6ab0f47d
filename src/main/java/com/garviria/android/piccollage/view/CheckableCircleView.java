/*
 * Clips the image to a circle inside a stroked ring and picks the ring colour from the checked
 * flag, redrawing whenever the flag or colours change.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.Checkable;

/**
 * An image cut to a circle, with a ring around it in one colour when checked and another when not.
 */
public class CheckableCircleView extends AppCompatImageView implements Checkable {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    /**
     * Both colours stay 0, Color.TRANSPARENT, until setColors is called.
     */
    private int checkedColor;
    private int uncheckedColor;
    private boolean checked;

    public CheckableCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // 3 dp in pixels, e.g. 6 px at density 2.
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColors(int checkedColor, int uncheckedColor) {
        this.checkedColor = checkedColor;
        this.uncheckedColor = uncheckedColor;
        invalidate();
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

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 48 x 48 view at density 2: radius 24 and ring 6, so the image is clipped to radius
        // 18 and the ring is stroked at 21, spanning 18 to 24 to meet the view's edge.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float ring = ringPaint.getStrokeWidth();
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, radius - ring, Path.Direction.CW);
        // Save and restore confine the clip to the image, so the ring drawn after it is not cut
        // off.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
        ringPaint.setColor(checked ? checkedColor : uncheckedColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - ring / 2, ringPaint);
    }
}
