/*
 * Turns an image address into bytes or into a shown bitmap: open only pairs the context with the
 * address, and the Source opens a stream chosen by prefix or scheme each time it is read.
 * readBytes loads the whole image into memory; into runs that read plus decoding on a background
 * thread and hands the bitmap to the UI thread. Nothing is cached between calls.
 */
package com.garviria.android.piccollage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * Reads the bytes of a sticker or texture image from assets://path, file://, content:// or an
 * http(s) URL.
 */
public class StickerImageLoader {
    /**
     * Tested on the raw string before any URI parsing; what follows it is passed to the asset
     * manager unchanged.
     */
    private static final String ASSETS_PREFIX = "assets://";

    public static Source open(Context context, String url) {
        return new Source(context, url);
    }

    public static class Source {
        private final Context context;
        private final String url;

        Source(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /**
         * Copies in 8 KB chunks until end of stream; the stream is closed even when a read throws.
         */
        public byte[] readBytes() throws IOException {
            InputStream in = openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        }

        /**
         * Shows the image in the view: read and decoded off the main thread, then set on it. The task fails with
         * the read error, and the view is left as it was.
         */
        public Task<Void> into(final ImageView view) {
            return Task.callInBackground(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    byte[] bytes = readBytes();
                    // For bytes it can't decode, decodeByteArray answers null, and that null is
                    // what reaches setImageBitmap.
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }).onSuccess(new Continuation<Bitmap, Void>() {
                @Override
                public Void then(Task<Bitmap> task) {
                    view.setImageBitmap(task.getResult());
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }

        private InputStream openStream() throws IOException {
            if (url.startsWith(ASSETS_PREFIX)) {
                return context.getAssets().open(url.substring(ASSETS_PREFIX.length()));
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("file".equals(scheme)) {
                // Only the path is used, so a query or fragment on a file URI is ignored.
                return new FileInputStream(uri.getPath());
            }
            if ("content".equals(scheme)) {
                return context.getContentResolver().openInputStream(uri);
            }
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return new URL(url).openStream();
            }
            // A string with no scheme also ends here, as its scheme is null.
            throw new IOException("unsupported image url " + url);
        }
    }
}
