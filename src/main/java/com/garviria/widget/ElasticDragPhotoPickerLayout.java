/*
 * Moves the content view with a vertical drag, and takes the gesture from children only after the
 * finger travels past the touch slop and more vertically than sideways. The intercept and touch
 * handlers share the down position and the dragging flag, and either of them can start the drag.
 * On release, the layout either reports a dismiss or springs the content back through the
 * superclass's shared animatorSet.
 */
package com.garviria.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.garviria.widget.elastic.ElasticDragListener;

/**
 * The photo preview picker's frame: a vertical drag anywhere moves its content (the first child) with the finger,
 * while sideways drags go on to the content's list. Let go past the dismiss distance, the drag listener hears
 * onDragEnd (the picker goes away); let go before it, the content springs back and the listeners hear
 * onDragRestore and onDragReset.
 */
public class ElasticDragPhotoPickerLayout extends ElasticScrollLayout {
    /**
     * Converted to pixels once, in the constructor, using the screen density: at density 3 it is
     * 360 px.
     */
    private static final int DISMISS_DISTANCE_DP = 120;
    private static final int RESTORE_DURATION_MS = 200;

    private final int touchSlop;
    private final float dismissDistance;
    private ElasticDragListener dragListener;
    private DragProgressListener dragProgressListener;
    /**
     * Where the finger went down; both the slop test and the content's offset are measured from
     * this point.
     */
    private float downX;
    private float downY;
    private boolean dragging;

    public ElasticDragPhotoPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dismissDistance = DISMISS_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setDragListener(ElasticDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setDragProgressListener(DragProgressListener dragProgressListener) {
        this.dragProgressListener = dragProgressListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfVertical(event);
        }
        // Once this returns true, the platform sends the rest of the gesture to onTouchEvent and
        // sends a cancel to the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfVertical(event)) {
                    // The offset counts from the down point, not from where the slop was passed:
                    // with an 8 px slop, the first qualifying move 10 px down already sets the
                    // translation to 10.
                    float offset = event.getY() - downY;
                    contentView.setTranslationY(offset);
                    if (dragProgressListener != null) {
                        // Reports x as 0 against the width and the offset against the dismiss
                        // distance; the offset can be negative or larger than that distance.
                        dragProgressListener.onDragProgress(0, getWidth(), offset, dismissDistance);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                break;
        }
        return true;
    }

    private boolean startDragIfVertical(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        // Example with an 8 px slop: dx 5, dy 12 starts the drag, but dx 15, dy 12 does not, so
        // sideways scrolling stays with the child. Once started, the drag lasts until release.
        if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            dragging = true;
            if (dragListener != null) {
                dragListener.onDragStart();
            }
        }
        return dragging;
    }

    private void release() {
        dragging = false;
        // The distance counts in either direction, so dragging far enough upward also dismisses;
        // the content is left where the finger let go.
        if (Math.abs(contentView.getTranslationY()) >= dismissDistance) {
            if (dragListener != null) {
                dragListener.onDragEnd();
            }
            return;
        }
        // Cancelling stops an earlier animation from fighting the new one over translationY; a
        // cancelled Animator also reports onAnimationEnd, so a restore that is cut short still
        // notifies its listeners.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(contentView, "translationY", 0f).setDuration(RESTORE_DURATION_MS));
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dragListener != null) {
                    dragListener.onDragRestore();
                }
                if (dragProgressListener != null) {
                    dragProgressListener.onDragReset();
                }
            }
        });
        animatorSet.start();
    }
}
