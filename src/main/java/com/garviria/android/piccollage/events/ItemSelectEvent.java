/*
 * Marks an item position as selected or not, and the one-argument constructor defaults selected to
 * true.
 */
package com.garviria.android.piccollage.events;

public class ItemSelectEvent {
    public final int position;
    public final boolean selected;

    public ItemSelectEvent(int position) {
        this(position, true);
    }

    public ItemSelectEvent(int position, boolean isSelected) {
        this.position = position;
        selected = isSelected;
    }
}
