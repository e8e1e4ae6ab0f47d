package com.garviria.android.piccollage.callbacks;

import com.garviria.android.piccollage.model.ScrapTouchContext;
import com.garviria.android.piccollage.view.ScrapRenderer;
import com.garviria.gesture.GestureEvent;

public interface ScrapTouchListener {
    /**
     * Begin and finished take the drag offset as a float array, while move takes the pointers'
     * center as two separate floats.
     */
    public void onTouchBegin(final GestureEvent gesture, final ScrapRenderer renderer, final ScrapTouchContext context, float[] rendererOffset);

    /**
     * Unlike onTouchBegin, this returns a boolean, so implementations report a result for the
     * start.
     */
    boolean onTouchStart(GestureEvent event, ScrapRenderer renderer, ScrapTouchContext context);

    public boolean onTouchMove(GestureEvent gesture, ScrapRenderer renderer, ScrapTouchContext context, float centerX, float centerY);

    public void onTouchEnd(GestureEvent gesture, ScrapRenderer renderer, ScrapTouchContext context);

    public void onTouchFinished(GestureEvent gesture, ScrapRenderer renderer, ScrapTouchContext context, float[] renderOffset);
}
