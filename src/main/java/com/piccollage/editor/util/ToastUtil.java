/*
 * Both show overloads go through canShow: an activity context must be neither finishing nor
 * destroyed, and any other context only has to be non-null.
 */
package com.piccollage.editor.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages, skipping those whose activity is going away.
 */
public class ToastUtil {
    public static void show(Context context, int messageRes, int duration) {
        if (canShow(context)) {
            Toast.makeText(context, messageRes, duration).show();
        }
    }

    public static void show(Context context, String message, int duration) {
        if (canShow(context)) {
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * Whether the activity is still there to show things: present, not finishing, not destroyed.
     */
    public static boolean canShowToast(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static boolean canShow(Context context) {
        // A wrapper around an activity is not an Activity, so it gets only the null check.
        if (context instanceof Activity) {
            return canShowToast((Activity) context);
        }
        return context != null;
    }
}
