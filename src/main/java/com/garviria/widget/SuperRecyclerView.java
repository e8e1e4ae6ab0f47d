/*
 * Wraps the library's more listener so the app can switch asking for more on and off without
 * replacing the listener; the flag is read each time the library asks.
 */
package com.garviria.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.malinskiy.superrecyclerview.OnMoreListener;

/**
 * The SuperRecyclerView library's list with the calls the app makes that the library lacks: setCanLoadMore turns
 * asking for more off for a list that has nothing more to load (and back on).
 */
public class SuperRecyclerView extends com.malinskiy.superrecyclerview.SuperRecyclerView {
    /**
     * True by default, so the list behaves like the library's until it is told otherwise.
     */
    private boolean canLoadMore = true;

    public SuperRecyclerView(Context context) {
        super(context);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes effect at the next ask, and no listener needs to be set up again.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * The listener is asked for more only while the list can load more; otherwise the library's more-progress,
     * shown as it asks, is hidden again.
     */
    @Override
    public void setupMoreListener(final OnMoreListener listener, int max) {
        super.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (canLoadMore) {
                    listener.onMoreAsked(overallItemsCount, itemsBeforeMore, maxLastVisiblePosition);
                } else {
                    hideMoreProgress();
                }
            }
        }, max);
    }
}
