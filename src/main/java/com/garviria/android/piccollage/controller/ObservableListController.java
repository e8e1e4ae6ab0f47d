package com.garviria.android.piccollage.controller;

import com.garviria.widget.data.ObservableArrayList;

/**
 * Holds a list of items a flow collects (for example the photos picked for a collage) and how many it may hold.
 * Only what the home feed needs so far: the photo picker brings the rest.
 */
public class ObservableListController<T> {
    private final ObservableArrayList<T> list = new ObservableArrayList<>();
    private int maxCount = Integer.MAX_VALUE;

    protected ObservableListController() {
    }

    public ObservableArrayList<T> getList() {
        return list;
    }

    /**
     * Sets how many photos the next flow may pick.
     */
    public void setMaxPhotoCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxPhotoCount() {
        return maxCount;
    }
}
