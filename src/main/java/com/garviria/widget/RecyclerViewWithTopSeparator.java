package com.garviria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Draws a 1dp line across the top whose alpha grows with scroll offset, over the first 150dp or
 * over the whole scroll range if that is shorter.
 */
public class RecyclerViewWithTopSeparator extends RecyclerView {
    private static final int SEPARATOR_COLOR = Color.parseColor("#22000000");
    private static final int SEPARATOR_ALPHA = Color.alpha(SEPARATOR_COLOR);

    private Paint paint;
    private float separatorHeight;
    private int fadeDistance;
    private boolean showSeparator      = true;

    public RecyclerViewWithTopSeparator(Context context) {
        this(context, null);
    }

    public RecyclerViewWithTopSeparator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setColor(SEPARATOR_COLOR);
        this.separatorHeight = 1 * density;
        this.fadeDistance = (int) (150 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (showSeparator) {
            int scrollOffset = computeVerticalScrollOffset();
            int displayableRange = Math.min(
                    computeVerticalScrollRange() - computeVerticalScrollExtent(),
                    fadeDistance);
            float maxAlpha = SEPARATOR_ALPHA;
            // Alpha scales from 0 up to the color's own alpha. For example, with SEPARATOR_ALPHA
            // 34, a range of 300 and an offset of 150, alpha is 150 * 34 / 300 = 17. Offsets past
            // the range stay at the maximum. A list that cannot scroll leaves it at 0.
            int alpha = displayableRange > 0 ? (int) (Math.min(scrollOffset, displayableRange) * maxAlpha /
                    displayableRange) : 0;
            paint.setAlpha(alpha);
            // Drawn after super.draw so it lies over the children, at y 0 of the view.
            canvas.drawRect(0, 0, getWidth(), separatorHeight, paint);
        }
    }

    public void setIsShowSeparator(boolean isShowSeparator) {
        this.showSeparator = isShowSeparator;
    }
}
