/*
 * Holds one process-wide LruCache of bitmaps that BitmapLoader reads and fills. get and put are
 * package-private, so only loaders in this package fill it, while any caller can clear it.
 */
package com.garviria.android.piccollage.image_loader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's memory cache of decoded images, shared by its bitmap loaders and keyed by address and size.
 */
public enum ImageLoader {
    INSTANCE;

    /** At most this many bytes of bitmaps are kept. */
    private static final int MAX_BYTES = 16 * 1024 * 1024;

    /**
     * Weighs each entry by its pixel bytes, so the limit counts memory, not entries; when it is
     * exceeded, the least recently used bitmaps are dropped first.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(MAX_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    Bitmap get(String key) {
        return cache.get(key);
    }

    void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    /**
     * Drops every cached image.
     */
    public void clearCache() {
        cache.evictAll();
    }
}
