package com.garviria.android.piccollage.view;

/**
 * Refresh callbacks for a view attached to a store
 */
public interface RefreshingView {
    /**
     * Called when a store task starts
     */
    public void showRefreshing();

    /**
     * Called when a store task ends
     */
    public void hideRefreshing();
}
