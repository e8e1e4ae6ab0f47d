package com.garviria.android.piccollage.callbacks;

import com.garviria.android.piccollage.model.ScrapTouchContext;
import com.garviria.android.piccollage.view.ScrapRenderer;
import com.garviria.gesture.GestureEvent;

public interface ScrapTouchListener {
    /**
     * Begin and finished take the offset as a float array, while move takes it as two separate
     * floats.
     */
    public void onTouchBegin(final GestureEvent motionEvent, final ScrapRenderer renderer, final ScrapTouchContext context, float[] rendererOffset);

    /**
     * Unlike onTouchBegin, this returns a boolean, so implementations report a result for the
     * start.
     */
    boolean onTouchStart(GestureEvent event, ScrapRenderer renderer, ScrapTouchContext context);

    public boolean onTouchMove(GestureEvent motionEvent, ScrapRenderer renderer, ScrapTouchContext context, float offset0, float offset1);

    public void onTouchEnd(GestureEvent motionEvent, ScrapRenderer renderer, ScrapTouchContext context);

    public void onTouchFinished(GestureEvent e, ScrapRenderer renderer, ScrapTouchContext context, float[] renderOffset);
}
