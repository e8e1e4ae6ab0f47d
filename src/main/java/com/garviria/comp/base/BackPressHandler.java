/*
 * A part joins back-key handling with addBackPressListener and leaves with
 * removeBackPressListener, passing the same listener; each listener says through its boolean
 * whether it used the press.
 */
package com.garviria.comp.base;

/**
 * A screen that hands the back key to the listeners its parts register before handling it itself.
 */
public interface BackPressHandler {

    void addBackPressListener(BackPressListener listener);

    void removeBackPressListener(BackPressListener listener);

    interface BackPressListener {
        /**
         * @return true when the listener used the back press, so nobody else handles it
         */
        boolean onBackPressed();
    }
}
