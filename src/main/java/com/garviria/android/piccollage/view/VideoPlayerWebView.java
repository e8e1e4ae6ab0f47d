/*
 * WebView set up for video playback, with a black background, JavaScript, pinch zoom without
 * on-screen controls, a wide viewport, and autoplay where the platform allows it. Each constructor
 * creates a default WebViewClient and WebChromeClient, then runs initWebView to apply the settings
 * and install both clients. resumeWebView and pauseWebView call WebView's onResume and onPause
 * through reflection.
 */
package com.garviria.android.piccollage.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VideoPlayerWebView extends WebView {
    private WebChromeClient chromeClient;
    private WebViewClient webViewClient;


    public VideoPlayerWebView(Context context) {
        super(context);
        chromeClient = new WebChromeClient();
        webViewClient = new WebViewClient();
        initWebView();
    }


    public VideoPlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chromeClient = new WebChromeClient();
        webViewClient = new WebViewClient();
        initWebView();
    }


    public VideoPlayerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        chromeClient = new WebChromeClient();
        webViewClient = new WebViewClient();
        initWebView();
    }


    protected void initWebView() {
        setBackgroundColor(Color.BLACK);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setUseWideViewPort(true);

        // setMediaPlaybackRequiresUserGesture exists from API 17, which is what this check (above
        // JELLY_BEAN, API 16) admits. Turning the requirement off lets videos start without a tap.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        setInitialScale(100);
        // Installing a WebViewClient keeps links loading inside this view instead of handing them
        // to another app.
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
    }


    public void resumeWebView() {
        // Any failure to find or invoke onResume is swallowed, in which case the call does
        // nothing.
        Method method = null;
        try {
            method = WebView.class.getMethod("onResume");
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }

        if (method != null) {
            try {
                method.invoke(this);
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }


    public void pauseWebView() {
        // Same reflective pattern as resumeWebView, here for onPause; a failure leaves the view
        // unchanged.
        Method method = null;
        try {
            method = WebView.class.getMethod("onPause");
        } catch (SecurityException e) {
        } catch (NoSuchMethodException e) {
        }

        if (method != null) {
            try {
                method.invoke(this);
            } catch (InvocationTargetException e) {
            } catch (IllegalAccessException e) {
            }
        }
    }
}
