package com.garviria.android.piccollage.view;

/**
 * Life cycle events for scrap views
 */
public interface ScrapLifecycle {
    /**
     * Called when scrap is displayed on screen
     */
    public void onStart();

    /**
     * Called when scrap is hidden from screen
     */
    public void onStop();
}
