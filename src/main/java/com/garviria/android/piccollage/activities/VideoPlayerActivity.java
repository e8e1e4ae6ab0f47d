/*
 * Plays a video by loading the URL from its intent into a VideoPlayerWebView that fills the
 * screen. The web view pauses and resumes with the activity and is destroyed with it.
 */
package com.garviria.android.piccollage.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garviria.android.piccollage.view.VideoPlayerWebView;

/**
 * Plays a video scrap's video: its page (the scrap's source URL) in a full-screen video web view, which pauses with
 * the screen.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    static final String EXTRA_VIDEO_URL = "video_url";

    private VideoPlayerWebView webView;

    public static Intent createIntent(Context context, String videoUrl) {
        return new Intent(context, VideoPlayerActivity.class).putExtra(EXTRA_VIDEO_URL, videoUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new VideoPlayerWebView(this);
        // The web view is the whole content; no layout file is used.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_VIDEO_URL));
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeWebView();
    }

    @Override
    protected void onPause() {
        webView.pauseWebView();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super, once the screen is going away, so the page stops playing and its
        // resources are released.
        webView.destroy();
        super.onDestroy();
    }
}
