/*
 * Wraps one activity and answers only whether it is going away, combining its finishing and
 * destroyed states.
 */
package com.garviria.android.piccollage.lib.activity;

import android.app.Activity;

/**
 * What a presenter asks of its activity, behind one small class so that the presenter needs no activity of its own
 * in tests.
 */
public class ActivityDelegate {
    private final Activity activity;

    public ActivityDelegate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Whether the activity is going away (finishing or destroyed), so that results arriving late are dropped.
     */
    public boolean isFinishing() {
        // Finishing alone misses an activity the system has already destroyed, so both states are
        // checked.
        return activity.isFinishing() || activity.isDestroyed();
    }
}
