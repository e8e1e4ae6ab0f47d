/*
 * Holds one on/off flag and two listener lists. setActive changes the flag and calls the screen
 * listeners first, then the checkable listeners; isCheckable reads the same flag.
 */
package com.garviria.widget.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether a screen is selecting items. Turning it on or off tells the screen (setEditMode) and the lists that
 * show checkable items (onCheckableChanged); items are checkable exactly while it is active.
 */
public class SelectionMode implements CheckableState {

    public interface Listener {
        void setEditMode(boolean editMode);
    }

    /**
     * The two addListener overloads choose a list by the static type of the argument.
     */
    private final List<Listener> listeners = new ArrayList<>();
    private final List<OnCheckableChangeListener> checkableListeners = new ArrayList<>();
    /**
     * Starts inactive, so items are not checkable until setActive(true) is called.
     */
    private boolean active;

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void addListener(OnCheckableChangeListener listener) {
        checkableListeners.add(listener);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Tells the listeners only when the mode changes.
     */
    public void setActive(boolean active) {
        if (this.active == active) {
            return;
        }
        this.active = active;
        // Looping over copies lets a listener add listeners or call release during the loop.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.setEditMode(active);
        }
        for (OnCheckableChangeListener listener : new ArrayList<>(checkableListeners)) {
            listener.onCheckableChanged(active);
        }
    }

    @Override
    public boolean isCheckable() {
        return active;
    }

    /**
     * Drops every listener, for a screen whose views are gone.
     */
    public void release() {
        // After this, setActive still flips the flag but tells no one.
        listeners.clear();
        checkableListeners.clear();
    }
}
