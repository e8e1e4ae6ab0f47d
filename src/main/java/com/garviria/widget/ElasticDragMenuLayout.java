/*
 * Adds a pull-down menu on top of an inherited elastic drag layout: a header child hidden above
 * the top edge slides in with the drag offset, and a last child acts as a fading overlay. Swipe
 * callbacks from the base class call open() or close(), and both go through animateTo. animateTo
 * animates the content and header back to zero translation, fades the overlay in or out, notifies
 * registered listeners when the animation starts, and resets the inherited drag state.
 */
package com.garviria.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ElasticDragMenuLayout extends ElasticScrollLayout implements DragMenu {
    View headerView;
    List<DragMenuListener> listeners;
    boolean opened;
    View fadeView;

    /**
     * Starts at -1 and is set to 0 only by onSwipeClose.
     */
    int swipeState = -1;

    public ElasticDragMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the inherited drag direction to downward and turns off the inherited overscroll
        // flag before the first layout.
        dragDirection = DRAG_DOWN;
        overScrollEnabled = false;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    protected void onSwipeOpen() {
        open();
    }

    /**
     * Stores 0 in swipeState before closing.
     */
    @Override
    protected void onSwipeClose() {
        swipeState = 0;
        close();
    }

    public void addListener(DragMenuListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Set inside animateTo as soon as the animation starts, so this returns the target state while
     * the animation is still running.
     */
    public boolean isOpen() {
        return opened;
    }

    public void open() {
        animateTo(true);
    }

    public void close() {
        animateTo(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Depends on child order: the second-to-last child is the header and the last child is the
        // overlay, so with fewer than two children these lookups can return null.
        headerView = getChildAt(getChildCount() - 2);
        fadeView = getChildAt(getChildCount() - 1);

        if (fadeView != null && !isInEditMode()) {
            // Starts the overlay fully transparent; the layout editor preview skips this so the
            // overlay stays visible there.
            ViewCompat.setAlpha(fadeView, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change puts the content back at its resting position so any leftover drag
        // translation is cleared.
        ViewCompat.setTranslationY(contentView, 0.0f);
    }

    @Override
    public void layoutChild(View child, int index) {
        if (child == headerView) {
            ElasticScrollLayoutParams layoutParams = (ElasticScrollLayoutParams) child.getLayoutParams();

            final int x1 = getPaddingLeft() + layoutParams.leftMargin;
            final int y1 = getPaddingTop() + layoutParams.topMargin;
            final int x2 = getWidth() - getPaddingRight() - layoutParams.rightMargin;
            final int y2 = getPaddingTop() + layoutParams.topMargin + child.getMeasuredHeight();

            Rect rect = new Rect(x1, y1, x2, y2);

            // The header is laid out above the visible area, one full height up
            child.layout(rect.left, rect.top - child.getMeasuredHeight(), rect.right, rect.bottom -
                    child.getMeasuredHeight());

        } else {
            super.layoutChild(child, index);
        }
    }

    @Override
    protected void onOffsetChanged(float newOffset, float fraction) {
        super.onOffsetChanged(newOffset, fraction);

        if (headerView != null) {
            // Moving the header by the same offset as the drag keeps it attached to the top edge
            // of the dragged content.
            ViewCompat.setTranslationY(headerView, newOffset);
        }
    }

    /**
     * Every listener gets onMenuOpened, but onMenuDragged only when the offset is nonzero.
     */
    void notifyOpened(float offset) {
        if (listeners != null && !listeners.isEmpty()) {
            for (DragMenuListener listener : listeners) {
                listener.onMenuOpened();
                if (offset != 0) {
                    listener.onMenuDragged(offset);
                }
            }

        }
    }

    void notifyClosed() {
        if (listeners != null && !listeners.isEmpty()) {
            for (DragMenuListener listener : listeners) {
                listener.onMenuClosed();
            }
        }
    }

    void animateTo(final boolean open) {
        final float startOffset = dragOffset;

        Collection<Animator> animators = new ArrayList<>();
        // Content translation goes back to 0 whether opening or closing.
        animators.add(
                ObjectAnimator.ofFloat(contentView, "translationY", 0.0f).
                        setDuration(250));

        animators.add(

                ObjectAnimator.ofFloat(fadeView, "alpha", open ? 1 : 0).
                        setDuration(300));

        if (headerView != null) {
            animators.add(
                    ObjectAnimator.ofFloat(headerView, "translationY", 0.0f));
        }

        if (animatorSet != null) {
            // Cancelling the previous set stops two sets from animating the same properties at
            // once.
            animatorSet.cancel();
        }

        animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (open) {
                    fadeView.setVisibility(VISIBLE);
                    notifyOpened(startOffset);
                } else {
                    notifyClosed();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet.removeListener(this);

                if (!open) {
                    // The overlay is hidden only after the close finishes; when opening it is made
                    // visible at the start so the fade-in can be seen.
                    fadeView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animatorSet.removeListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(animators);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();

        // This reset runs right after start() and does not wait for the animation to finish, so a
        // new drag begins from zero offsets.
        dragOffset = 0;
        opened = open;
        isDragging = false;
        isScrolling = false;
        resetOffsets(0, 0, 0, 0);
    }
}
