package com.garviria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Draws a 1dp line that fades in over the first 150dp of scroll, or over the whole scroll range if
 * that is shorter, up to full opacity.
 */
public class ScrollViewWithTopSeparator extends ScrollView {
    private Paint paint;
    private static final int SEPARATOR_COLOR = Color.parseColor("#D3D3D3");
    private float separatorHeight;
    private int fadeDistance;

    public ScrollViewWithTopSeparator(Context context) {
        this(context, null);
    }

    public ScrollViewWithTopSeparator(Context context,
                                      AttributeSet attrs) {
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
        int scrollOffset = computeVerticalScrollOffset();
        int displayableRange = Math.min(
                computeVerticalScrollRange() - computeVerticalScrollExtent(),
                fadeDistance);
        // For example, with a range of 300 and an offset of 75, alpha is 255 * 75 / 300 = 63. At
        // or past the range it stays at 255. Content that cannot scroll leaves it at 0.
        int alpha = displayableRange > 0
                ? (int) (255.0f * Math.min(scrollOffset, displayableRange)  / displayableRange) : 0;
        paint.setAlpha(alpha);
        // The canvas here is in scrolled content coordinates, so adding scrollOffset keeps the
        // line at the visible top instead of letting it scroll away.
        canvas.drawRect(0,                                 // canvas left  : the view's left
                        scrollOffset,                      // canvas top   : the visible top
                        getWidth(),                        // canvas right : the view's right
                        scrollOffset + separatorHeight,
                        paint);
    }
}
