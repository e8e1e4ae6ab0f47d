/*
 * Null-or-empty string test, and install age read from PackageManager's firstInstallTime for the
 * app's own package.
 */
package com.piccollage.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Small checks on strings, and the time since the app was installed.
 */
public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Milliseconds from the app's first install to now, or 0 when the install time is unknown.
     */
    public static long getMillisSinceInstall(Context context) {
        try {
            long installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Clamped at 0 so a device clock set before the install time cannot give a negative
            // age.
            return Math.max(0, System.currentTimeMillis() - installed);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
