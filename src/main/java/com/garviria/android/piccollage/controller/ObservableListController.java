/*
 * Wraps an ObservableArrayList with a maximum: add refuses a new item once the size reaches
 * maxCount, and an item already held counts as added. Readers use getList to observe changes, or
 * getSelectedPhotos for a read-only view of the same list.
 */
package com.garviria.android.piccollage.controller;

import com.garviria.widget.data.ObservableArrayList;

import java.util.Collections;
import java.util.List;

/**
 * Holds a list of items a flow collects (for example the photos picked for a collage) and how many it may hold:
 * an item is held once, and none is added past the maximum. Screens watch the list for changes.
 */
public class ObservableListController<T> {
    private final ObservableArrayList<T> list = new ObservableArrayList<>();
    /**
     * No limit until setMaxPhotoCount is called.
     */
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
        // Lowering it below the current size removes nothing; add just refuses new items.
        this.maxCount = maxCount;
    }

    public int getMaxPhotoCount() {
        return maxCount;
    }

    /**
     * The items held, in the order they were added; read only (change them with add and remove).
     */
    public List<T> getSelectedPhotos() {
        return Collections.unmodifiableList(list);
    }

    /**
     * Adds an item at the end unless it is held already.
     *
     * @return false when the list is full and the item is not in it: nothing changes
     */
    public boolean add(T item) {
        // An item already held returns true, so tapping it again never reads as a full list. With
        // a maximum of 3 and 3 held, adding a held item returns true and adding a new one returns
        // false.
        if (list.contains(item)) {
            return true;
        }
        if (isFull()) {
            return false;
        }
        return list.add(item);
    }

    public boolean remove(T item) {
        return list.remove(item);
    }

    /**
     * Whether the list holds the maximum.
     */
    public boolean isFull() {
        return list.size() >= maxCount;
    }
}
