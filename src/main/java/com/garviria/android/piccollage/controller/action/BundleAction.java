/*
 * Contract for one way to unlock a pack: isDone tells whether the action is already complete, and
 * getButtonTextRes gives the string resource for its button.
 */
package com.garviria.android.piccollage.controller.action;

import android.app.Activity;
import android.support.annotation.StringRes;

import com.garviria.android.piccollage.model.PCBundle;

/**
 * Something the user does to unlock a sticker pack on the device, with the label of the button that does it.
 */
public interface BundleAction {
    boolean isDone();

    @StringRes
    int getButtonTextRes();

    /**
     * Starts the action from the activity; does nothing without one (it is gone).
     */
    void perform(Activity activity, PCBundle bundle);
}
