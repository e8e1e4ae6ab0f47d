/*
 * Draws a grid's slots as filled, outlined rectangles at the view's own size, plus an accent frame
 * when checked. onMeasure fixes one side from the spec and derives the other from aspectRatio, and
 * onDraw asks the bound grid for each slot's rectangle at the current width and height, so the
 * thumbnail follows whatever size it gets.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garviria.android.piccollage.model.gson.CollageGridModel;
import com.garviria.piccollage.picola.R;

/**
 * The thumbnail of a grid: its slots drawn on a canvas of the collage's shape, outlined when it is the checked one.
 * Its height comes from the layout and its width from the aspect ratio (width over height).
 */
public class GridThumbView extends View {
    private final Paint slotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width over height; starts square.
     */
    private float aspectRatio = 1;
    private boolean checked;
    private CollageGridModel grid;

    public GridThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        slotPaint.setColor(Color.LTGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.WHITE);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(3 * density);
        checkPaint.setColor(getResources().getColor(R.color.accent));
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Requests no layout, so a new ratio shows only at the next measure pass.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /**
     * Changes the slot outline colour, which starts white.
     */
    public void setDebugStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * The grid's slots are fractions of the canvas, so they are drawn at the view's own size; the canvas size
     * (its height and width) only shapes the view, through {@link #setAspectRatio(float)}.
     */
    public void bindGrid(CollageGridModel grid, int height, int width) {
        this.grid = grid;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // An exact height, or a width with no limit, makes the height lead: height 100 at ratio
        // 0.75 gives width 75. Otherwise the width leads: width 90 at ratio 1.5 gives height 60.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Math.round(height * aspectRatio);
        } else {
            height = Math.round(width / aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (grid != null) {
            for (int i = 0; i < grid.getSlots().size(); i++) {
                // Slot rectangles are recomputed at the current size on every draw, filled first
                // and then outlined.
                RectF slot = grid.getRect(i, getWidth(), getHeight());
                canvas.drawRect(slot, slotPaint);
                canvas.drawRect(slot, strokePaint);
            }
        }
        if (checked) {
            // Inset by half the stroke so the whole frame lies inside the view: 6 px at density 2
            // gives an inset of 3.
            float inset = checkPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, checkPaint);
        }
    }
}
