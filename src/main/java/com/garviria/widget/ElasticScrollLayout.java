/*
 * Receives nested scroll callbacks from a scrolling descendant and turns the vertical scroll that
 * the child cannot use into a translation of the first child. onNestedScrollAccepted zeroes the
 * count, onNestedScroll adds each leftover to overScrolledY, and onNestedPreScroll takes scroll
 * back toward rest out of that count first. updateDrag turns the count into the translation and a
 * call to onOffsetChanged. onStopNestedScroll picks open or close from dragOffset, and the default
 * handlers spring back and zero the counts.
 */
package com.garviria.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * A layout whose first child, the content, can be pulled past the end of its scrolling: when a nested scrolling
 * child (a list) has no more to scroll, the rest of the drag moves the content, at half the finger's pace. A drag
 * in the drag direction that ends past the open distance is a swipe-open, any other drag a swipe-close; subclasses
 * hear them and the drag's offset. Every child fills the layout, inside the padding and its margins.
 */
public class ElasticScrollLayout extends ViewGroup {
    /** Pulling the content up, past the end of its list. */
    public static final int DRAG_UP = 1;
    /** Pulling the content down, past the start of its list. */
    public static final int DRAG_DOWN = 2;

    /**
     * The translation is half the scroll: a leftover of -100 moves the content 50 px down.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * At density 2 this is 128 px, which takes 256 units of leftover scroll to reach.
     */
    private static final int OPEN_DISTANCE_DP = 64;
    private static final int RESET_DURATION_MS = 250;

    /** The direction of the drag that opens. */
    protected int dragDirection = DRAG_DOWN;
    /** Whether a drag against the drag direction also moves the content (it springs back on release). */
    protected boolean overScrollEnabled = true;
    protected View contentView;
    /** The unconsumed scroll of the current drag, in scroll units: negative while the content is pulled down. */
    protected float dragOffset;
    protected AnimatorSet animatorSet;
    /** Whether the content has been moved by the current drag. */
    protected boolean isDragging;
    /** Whether a nested scroll is going on. */
    protected boolean isScrolling;

    /** The vertical scroll the child has left over in the current drag. */
    private int overScrolledY;
    private final float openDistance;

    public ElasticScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        openDistance = OPEN_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken whatever the mode, so this layout fills whatever space it is
        // offered, even for wrap_content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            child.measure(
                    childSpec(innerWidth - params.leftMargin - params.rightMargin, params.width),
                    childSpec(innerHeight - params.topMargin - params.bottomMargin, params.height));
        }
    }

    /**
     * Example with 960 available: match_parent (a negative size) gives EXACTLY 960, wrap_content
     * gives AT_MOST 960, and 300 gives EXACTLY 300 even if it exceeds the space. Negative space is
     * clamped to 0.
     */
    private static int childSpec(int available, int requested) {
        if (requested == LayoutParams.WRAP_CONTENT) {
            return MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST);
        }
        int size = requested >= 0 ? requested : Math.max(available, 0);
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children overlap, each placed at the top left, so later children draw over the content.
        for (int i = 0; i < getChildCount(); i++) {
            layoutChild(getChildAt(i), i);
        }
    }

    /**
     * Lays a child out at the top left inside the padding and its margins.
     *
     * @param index the child's index
     */
    public void layoutChild(View child, int index) {
        MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
        int left = getPaddingLeft() + params.leftMargin;
        int top = getPaddingTop() + params.topMargin;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Any vertical nested scroll from any descendant is accepted; purely horizontal ones are
        // refused.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // The super call keeps ViewGroup's record of the nested scroll axes; the count then
        // restarts at 0 for the new gesture.
        super.onNestedScrollAccepted(child, target, axes);
        isScrolling = true;
        resetOffsets(0, 0, 0, 0);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // While the content is pulled, a scroll back towards rest moves the content first.
        if (isDragging && dy != 0 && Math.signum(dy) != Math.signum(overScrolledY)) {
            // Only the part that brings the content to rest is taken. Example: overScrolledY -100
            // (content 50 px down) with dy 30 gives back 30, leaving -70; with dy 150 it gives
            // back 100, leaving 0, and the list scrolls the other 50.
            int back = Math.abs(dy) < Math.abs(overScrolledY) ? dy : -overScrolledY;
            consumed[1] = back;
            overScrolledY += back;
            updateDrag();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Leftovers add up over the gesture: with DRAG_DOWN, three moves leaving -20 each give -60
        // and a translation of 30 px.
        int pulled = overScrolledY + dyUnconsumed;
        boolean inDragDirection = dragDirection == DRAG_DOWN ? pulled < 0 : pulled > 0;
        // A pull against the drag direction is dropped when overScrollEnabled is false; a total of
        // zero changes nothing.
        if (pulled != 0 && (inDragDirection || overScrollEnabled)) {
            overScrolledY = pulled;
            isDragging = true;
            updateDrag();
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        isScrolling = false;
        if (!isDragging) {
            return;
        }
        isDragging = false;
        boolean inDragDirection = dragDirection == DRAG_DOWN ? dragOffset < 0 : dragOffset > 0;
        // Example at density 2 (open distance 128 px) with DRAG_DOWN: dragOffset -300 moves 150 px
        // and opens, -200 moves 100 px and closes, and +300 runs against the direction and closes.
        if (inDragDirection && Math.abs(dragOffset) * DRAG_RATE >= openDistance) {
            onSwipeOpen();
        } else {
            onSwipeClose();
        }
    }

    /**
     * Restarts the drag's count from the given scroll of the child, in the order of onNestedScroll: consumed and
     * left over. Only the vertical leftover moves the content.
     */
    protected void resetOffsets(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // dragOffset is left unchanged, and the content keeps its translation until the next
        // updateDrag or spring back.
        overScrolledY = dyUnconsumed;
    }

    private void updateDrag() {
        dragOffset = overScrolledY;
        float translation = -dragOffset * DRAG_RATE;
        contentView.setTranslationY(translation);
        // With a 128 px open distance, a translation of 50 px gives a fraction of about 0.39 and
        // 200 px gives 1; a drag against the drag direction also gets a fraction.
        onOffsetChanged(translation, Math.min(1f, Math.abs(translation) / openDistance));
    }

    /**
     * A drag in the drag direction ended past the open distance. The content springs back unless a subclass opens.
     */
    protected void onSwipeOpen() {
        springBack();
    }

    /**
     * Any other drag ended. The content springs back.
     */
    protected void onSwipeClose() {
        springBack();
    }

    /**
     * The drag moved the content.
     *
     * @param newOffset the content's translation, positive downwards
     * @param fraction  how far towards the open distance it is, 0 to 1
     */
    protected void onOffsetChanged(float newOffset, float fraction) {
    }

    private void springBack() {
        // Cancelling first means only one animator writes translationY at a time.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(contentView, "translationY", 0f).setDuration(RESET_DURATION_MS));
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
        // The counts are zeroed when the spring back starts, not when it ends, and onOffsetChanged
        // is not called while the content returns.
        dragOffset = 0;
        resetOffsets(0, 0, 0, 0);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get margin params, which onMeasure and layoutChild cast to.
        return new ElasticScrollLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new ElasticScrollLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        // Params of any other type are converted, and their margins are kept when the source has
        // them.
        return params instanceof MarginLayoutParams
                ? new ElasticScrollLayoutParams((MarginLayoutParams) params)
                : new ElasticScrollLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        // Any other type is rejected here, so addView passes it through generateLayoutParams
        // first.
        return params instanceof ElasticScrollLayoutParams;
    }

    /**
     * Hears how far the content is dragged, in pixels, against how far it can go.
     */
    public interface DragProgressListener {
        /**
         * The photo picker calls this with 0 against its width and the content's offset against
         * its dismiss distance.
         */
        void onDragProgress(float currentX, float maxX, float currentY, float maxY);

        void onDragChange(float xChange);

        /**
         * The drag ended and the content went back to rest.
         */
        void onDragReset();
    }

    /**
     * The params type every child must have, so that its margins can be read during measure and
     * layout.
     */
    public static class ElasticScrollLayoutParams extends MarginLayoutParams {
        public ElasticScrollLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ElasticScrollLayoutParams(int width, int height) {
            super(width, height);
        }

        public ElasticScrollLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public ElasticScrollLayoutParams(LayoutParams source) {
            super(source);
        }
    }
}
