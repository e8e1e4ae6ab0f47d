/*
 * A GIF drawable that, after its normal self-invalidation, calls back one optional listener, so an
 * owner that is not a View, such as ImageScrapView, hears of each new frame.
 */
package com.garviria.android.piccollage.view;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class InvalidationListenerGifDrawable extends GifDrawable {

    private OnInvalidateListener listener;

    public InvalidationListenerGifDrawable(File file) throws IOException {
        super(file);
    }

    public InvalidationListenerGifDrawable(byte[] bytes) throws IOException {
        super(bytes);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setListener(OnInvalidateListener listener) {
        this.listener = listener;
    }

    @Override
    public void invalidateSelf() {
        super.invalidateSelf();
        if (listener != null) {
            listener.onInvalidate();
        }
    }

    public interface OnInvalidateListener {
        void onInvalidate();
    }
}
