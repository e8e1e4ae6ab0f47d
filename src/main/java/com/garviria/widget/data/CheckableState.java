/*
 * Lets list code ask whether its items may be checked right now, and defines the listener that
 * receives the new value when it changes.
 */
package com.garviria.widget.data;

/**
 * Whether the items of a list can be checked now (for example while a selection is being made), and the listener
 * told when that changes.
 */
public interface CheckableState {

    boolean isCheckable();

    interface OnCheckableChangeListener {
        void onCheckableChanged(boolean checkable);
    }
}
