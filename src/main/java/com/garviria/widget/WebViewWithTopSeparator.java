/*
 * Draws a separator line over a web view's content at the top of the visible area and fades it in
 * as the page scrolls. The line gets stronger over the first scroll distance, which is capped at a
 * fixed density-scaled fade distance.
 */
package com.garviria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewWithTopSeparator extends WebView {

    private Paint paint;
    private static final int SEPARATOR_COLOR = Color.parseColor("#D3D3D3");
    private float separatorHeight;
    private int fadeDistance;

    public WebViewWithTopSeparator(Context context) {
        this(context,null);
    }

    public WebViewWithTopSeparator(Context context, AttributeSet attrs) {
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
        // With a range of 300 and an offset of 150, alpha is 255 * 150 / 300 = 127; offsets past
        // the range stay at 255.
        int alpha = (int) (255.0f * Math.min(scrollOffset, displayableRange)  / displayableRange);
        paint.setAlpha(alpha);
        // The canvas is offset by the scroll position, so drawing at scrollOffset keeps the line
        // at the visible top.
        canvas.drawRect(0,                                 // canvas left  : the view's left
                        scrollOffset,                      // canvas top   : the visible top
                        getWidth(),                        // canvas right : the view's right
                        scrollOffset + separatorHeight,
                        paint);
    }
}
