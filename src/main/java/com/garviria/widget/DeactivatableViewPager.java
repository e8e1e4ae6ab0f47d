/*
 * While disabled, both touch hooks return false at once, without calling the pager's own code.
 */
package com.garviria.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that a finger cannot page while it is disabled (setEnabled(false)); its pages still get their touches.
 */
public class DeactivatableViewPager extends ViewPager {

    public DeactivatableViewPager(Context context) {
        super(context);
    }

    public DeactivatableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets the touch go on to the page under the finger.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Refusing the touch means no drag or fling can change the page.
        return isEnabled() && super.onTouchEvent(ev);
    }
}
