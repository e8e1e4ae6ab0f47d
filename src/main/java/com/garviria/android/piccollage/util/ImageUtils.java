/*
 * Fetches an image by URL on the io scheduler, decodes it, and sets it on the main thread, using a
 * per-view record of the latest requested URL to discard answers that arrive late or out of order.
 */
package com.garviria.android.piccollage.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads images from URLs into image views, off the main thread.
 */
public class ImageUtils {
    private static final String TAG = "ImageUtils";

    /** The URL each view was last asked to show; touched on the main thread only. */
    private static final Map<ImageView, String> requestedUrls = new WeakHashMap<>();

    /**
     * Clears the view, then shows the image at the URL once it is downloaded and decoded. A null
     * or empty URL leaves the view empty. A result that arrives after the view was asked for
     * another URL is dropped, and a failed load leaves the view empty.
     */
    public static void loadImage(final ImageView view, final String url) {
        // Cleared first so a reused view never shows its previous image while the new one loads.
        view.setImageDrawable(null);
        if (TextUtils.isEmpty(url)) {
            // Removing the entry makes any still-pending result for this view fail the URL check
            // below, so it is dropped.
            requestedUrls.remove(view);
            return;
        }
        requestedUrls.put(view, url);
        Single.fromCallable(() -> decode(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Example: a view asked for a and then for b keeps b; if a's bitmap arrives
                    // last, it is not set. The map is weakly keyed, so entries go away with views
                    // that are collected.
                    if (url.equals(requestedUrls.get(view))) {
                        view.setImageBitmap(bitmap);
                    }
                }, error -> Log.w(TAG, "cannot load " + url, error));
    }

    private static Bitmap decode(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                // decodeStream returns null for data it cannot decode; turning that into an
                // exception sends it to the logging handler instead of setting a null bitmap.
                throw new IOException("not an image: " + url);
            }
            return bitmap;
        }
    }
}
