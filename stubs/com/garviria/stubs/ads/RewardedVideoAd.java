/*
 * Stand-in for the rewarded video ad network (its SDK and servers can't be had here): one video is always loaded,
 * and showing it opens RewardedVideoActivity, which plays it to its end at once: the listener is rewarded and the
 * screen answers the activity that showed it with RESULT_OK for its request code.
 */
package com.garviria.stubs.ads;

import android.app.Activity;
import android.content.Intent;

public class RewardedVideoAd {
    /** Told when a video was watched to its end. */
    public interface RewardListener {
        void onRewarded();
    }

    private static RewardListener pending;

    public static boolean isLoaded() {
        return true;
    }

    public static void show(Activity activity, int requestCode, RewardListener listener) {
        pending = listener;
        activity.startActivityForResult(new Intent(activity, RewardedVideoActivity.class), requestCode);
    }

    /** The listener of the video being shown, once. */
    static RewardListener takeListener() {
        RewardListener listener = pending;
        pending = null;
        return listener;
    }
}
