/*
 * Stand-in for DiscreteScrollView of com.yarolegovich:discrete-scrollview (1.4.x API), which no registry here
 * serves: a horizontal RecyclerView that settles on one item at a time (PagerSnapHelper), tells its listeners
 * when the current item changes and when a scroll starts, moves and ends, and applies an item transformer to its
 * children as they scroll.
 */
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final List<ScrollStateChangeListener<ViewHolder>> scrollStateChangeListeners = new ArrayList<>();
    private DiscreteScrollItemTransformer itemTransformer;
    private int currentItem = NO_POSITION;
    private int scrollStartItem = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The list is always horizontal in this stub, whereas the library's view can also be laid
        // out vertically through its orientation attribute or setter.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    int settled = getSnappedPosition();
                    if (scrollStartItem != NO_POSITION && settled != NO_POSITION) {
                        for (ScrollStateChangeListener<ViewHolder> listener : new ArrayList<>(scrollStateChangeListeners)) {
                            listener.onScrollEnd(findViewHolderForAdapterPosition(settled), settled);
                        }
                    }
                    scrollStartItem = NO_POSITION;
                    updateCurrentItem(settled);
                } else if (scrollStartItem == NO_POSITION) {
                    scrollStartItem = getCurrentItem();
                    for (ScrollStateChangeListener<ViewHolder> listener : new ArrayList<>(scrollStateChangeListeners)) {
                        listener.onScrollStart(findViewHolderForAdapterPosition(scrollStartItem), scrollStartItem);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformation();
                if (scrollStartItem == NO_POSITION || getWidth() == 0) {
                    return;
                }
                View start = layoutManager.findViewByPosition(scrollStartItem);
                if (start == null) {
                    return;
                }
                float progress = -offsetFromCenter(start);
                int next = progress > 0 ? scrollStartItem + 1 : scrollStartItem - 1;
                for (ScrollStateChangeListener<ViewHolder> listener : new ArrayList<>(scrollStateChangeListeners)) {
                    listener.onScroll(progress, scrollStartItem, next,
                            findViewHolderForAdapterPosition(scrollStartItem), findViewHolderForAdapterPosition(next));
                }
            }
        });
    }

    /**
     * The item the view has settled on; 0 before the first layout.
     */
    public int getCurrentItem() {
        int snapped = getSnappedPosition();
        if (snapped != NO_POSITION) {
            return snapped;
        }
        return currentItem == NO_POSITION ? 0 : currentItem;
    }

    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        // The listeners hear of the jump after the layout it asks for, as the library does.
        post(new Runnable() {
            @Override
            public void run() {
                updateCurrentItem(position);
            }
        });
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransformation();
    }

    /**
     * The stand-in settles with RecyclerView's own smooth scroll, whatever the time asked.
     */
    public void setItemTransitionTimeMillis(int millis) {
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(cast(listener));
    }

    public void removeItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.remove(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.add(cast(listener));
    }

    public void removeScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollStateChangeListeners.remove(listener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyItemTransformation();
    }

    private void updateCurrentItem(int position) {
        Adapter adapter = getAdapter();
        if (position == NO_POSITION || adapter == null || position >= adapter.getItemCount() || position == currentItem) {
            return;
        }
        currentItem = position;
        for (OnItemChangedListener<ViewHolder> listener : new ArrayList<>(itemChangedListeners)) {
            listener.onCurrentItemChanged(findViewHolderForAdapterPosition(position), position);
        }
    }

    private int getSnappedPosition() {
        View snapView = snapHelper.findSnapView(layoutManager);
        return snapView == null ? NO_POSITION : getChildAdapterPosition(snapView);
    }

    /**
     * How far a child's center is from the view's center, in child widths: 0 centered, -1 one item to the left.
     */
    private float offsetFromCenter(View child) {
        float childCenter = (child.getLeft() + child.getRight()) / 2f;
        float width = Math.max(1, child.getWidth());
        return (childCenter - getWidth() / 2f) / width;
    }

    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, offsetFromCenter(child))));
        }
    }

    @SuppressWarnings("unchecked")
    private static <L> L cast(Object listener) {
        return (L) listener;
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }
}
