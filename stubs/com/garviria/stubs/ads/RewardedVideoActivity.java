/*
 * Stand-in for the rewarded video ad network's video screen (see RewardedVideoAd): the video plays to its end at
 * once, so the screen rewards the listener and finishes with RESULT_OK.
 */
package com.garviria.stubs.ads;

import android.app.Activity;
import android.os.Bundle;

public class RewardedVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RewardedVideoAd.RewardListener listener = RewardedVideoAd.takeListener();
        if (listener != null) {
            listener.onRewarded();
        }
        setResult(RESULT_OK);
        finish();
    }
}
