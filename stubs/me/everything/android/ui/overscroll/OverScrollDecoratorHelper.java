/*
 * Stand-in for OverScrollDecoratorHelper of me.everything:overscroll-decor-android (1.0.x API, on the support
 * library's RecyclerView), which no registry here serves (the one served is for AndroidX): a list dragged past its
 * start or end follows the finger at half the distance and springs back when let go, instead of the edge glow.
 */
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

public class OverScrollDecoratorHelper {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    /**
     * Returns nothing in this stub, whereas the library's helper returns the over-scroll decor it
     * attached.
     */
    public static void setUpOverScroll(final RecyclerView recyclerView, final int orientation) {
        final boolean horizontal = orientation == ORIENTATION_HORIZONTAL;
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float start;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                float position = horizontal ? event.getRawX() : event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        start = position;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float delta = position - start;
                        // A drag toward larger positions scrolls back toward the start of the list.
                        int direction = delta > 0 ? -1 : 1;
                        boolean canScroll = horizontal ? recyclerView.canScrollHorizontally(direction)
                                : recyclerView.canScrollVertically(direction);
                        if (delta != 0 && !canScroll) {
                            setOffset(view, horizontal, delta / 2);
                            return true;
                        }
                        start = position;
                        setOffset(view, horizontal, 0);
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (horizontal) {
                            view.animate().translationX(0).setDuration(200).start();
                        } else {
                            view.animate().translationY(0).setDuration(200).start();
                        }
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    private static void setOffset(View view, boolean horizontal, float offset) {
        if (horizontal) {
            view.setTranslationX(offset);
        } else {
            view.setTranslationY(offset);
        }
    }
}
