/*
 * Keeps the width the image view measures and replaces its height with width times the ratio.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as tall as its width times a ratio (height over width), e.g. a template thumbnail at the template's
 * aspect: a 600 x 800 template gives 1.333, so a 120 px wide cell is 160 px tall. A ratio of 0 leaves the height to
 * the layout.
 */
public class DynamicHeightImageView extends ImageView {
    private float ratio;

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public DynamicHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        // Only a real change requests layout, so rebinding the same ratio costs no relayout.
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // Runs after super measured, so the width is known; the cast truncates, e.g. 100 px at
            // 1.333 gives 133.
            setMeasuredDimension(width, (int) (width * ratio));
        }
    }
}
