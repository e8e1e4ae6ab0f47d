/*
 * Lets an outside listener watch the key events that pass through this layout without taking part
 * in handling them.
 */
package com.garviria.quickaction.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

/**
 * The quick-action popup's root: a RelativeLayout that tells a listener of every key event it is handed (the popup
 * dismisses itself on BACK), then dispatches it as usual.
 */
public class CustomRelativeLayout extends RelativeLayout {

    public interface OnDispatchKeyEventListener {
        void onDispatchKeyEvent(KeyEvent event);
    }

    /**
     * Holds at most one listener: setting another replaces it, and null turns the hook off.
     */
    private OnDispatchKeyEventListener dispatchKeyEventListener;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDispatchKeyEventListener(OnDispatchKeyEventListener listener) {
        dispatchKeyEventListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dispatchKeyEventListener != null) {
            // The listener runs first but cannot consume the event, since it returns nothing. The
            // normal dispatch below always follows and decides the result.
            dispatchKeyEventListener.onDispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }
}
