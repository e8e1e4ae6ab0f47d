/*
 * Unlocks a pack by rewarded video. isDone reads a per-pack flag from the preferences. perform
 * plays the video only after setVideoAdsReady(true), and the flag is written when the reward
 * listener fires. Until a ready signal arrives, perform only shows the no-video toast.
 */
package com.garviria.android.piccollage.controller.action;

import android.app.Activity;
import android.widget.Toast;

import com.garviria.android.piccollage.model.PCBundle;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.piccollage.picola.R;
import com.garviria.stubs.ads.RewardedVideoAd;
import com.piccollage.editor.util.ToastUtil;
import com.piccollage.util.config.ConfigPreferences;

/**
 * Unlocks a pack by watching a rewarded video to its end. The video screen answers the activity with request code
 * {@link #REQUEST_WATCH_VIDEO}; the reward is kept in the preferences, so the pack stays unlocked.
 */
public class VideoAdAction implements BundleAction {
    public static final int REQUEST_WATCH_VIDEO = 200;
    /**
     * Prefix of the per-pack flag key; a pack id abc gives pref_video_watched_abc.
     */
    private static final String KEY_VIDEO_WATCHED = "pref_video_watched_";

    private final String bundleId;
    private boolean videoAdsReady;

    public VideoAdAction(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * Whether a video can be played now.
     */
    public void setVideoAdsReady(boolean ready) {
        videoAdsReady = ready;
    }

    @Override
    public boolean isDone() {
        return ConfigPreferences.getFlag(PicCollageUtils.getContext(), KEY_VIDEO_WATCHED + bundleId);
    }

    @Override
    public int getButtonTextRes() {
        return R.string.watch_video;
    }

    /**
     * Plays the video when one is ready, else says there is none.
     */
    @Override
    public void perform(Activity activity, PCBundle bundle) {
        if (activity == null) {
            return;
        }
        if (!videoAdsReady) {
            ToastUtil.show(activity, R.string.no_video, Toast.LENGTH_SHORT);
            return;
        }
        RewardedVideoAd.show(activity, REQUEST_WATCH_VIDEO, new RewardedVideoAd.RewardListener() {
            @Override
            public void onRewarded() {
                // Writes the same key isDone reads, so from the reward on the pack counts as done.
                ConfigPreferences.putBoolean(PicCollageUtils.getContext(), KEY_VIDEO_WATCHED + bundleId, true);
            }
        });
    }
}
