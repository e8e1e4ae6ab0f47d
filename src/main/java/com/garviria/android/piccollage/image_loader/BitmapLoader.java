/*
 * Loads in three steps. It looks up the address and size in ImageLoader's shared cache; on a miss
 * it reads all the bytes through the reader that readBytes picks by scheme. It then decodes at a
 * power-of-two sample size and scales the result exactly down to the requested side before caching
 * it. The same address at two sizes is cached as two entries.
 */
package com.garviria.android.piccollage.image_loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.garviria.android.piccollage.image_loader.protocol.IImageLoader;
import com.piccollage.util.FileUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads one image, from any address IImageLoader.Scheme knows, into a bitmap no larger than asked; decoded images
 * are kept in ImageLoader's memory cache.
 */
public class BitmapLoader {
    private final Context context;
    private final String url;

    public BitmapLoader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * @param maxSide the largest width or height the bitmap may have; a larger image is scaled down to it
     * @throws IOException when the image can't be read or decoded
     */
    public Bitmap loadBitmap(int maxSide) throws IOException {
        String key = url + "@" + maxSide;
        Bitmap cached = ImageLoader.INSTANCE.get(key);
        // A recycled bitmap can no longer be drawn, so it is decoded again and replaces the entry.
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        byte[] bytes = readBytes();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image would still reach maxSide, so the decoded
        // long side stays at or above maxSide. For 3000 px at maxSide 1000 it stops at 2 (3000 / 4
        // = 750 < 1000) and decodes 1500 px.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + url);
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSide) {
            // Scales the long side to exactly maxSide. For 1500 px at 1000 the scale is 0.667, so
            // 1500 x 1200 becomes 1000 x 800; Math.max keeps a very thin image at least 1 px wide.
            float scale = (float) maxSide / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ImageLoader.INSTANCE.put(key, bitmap);
        return bitmap;
    }

    private byte[] readBytes() throws IOException {
        // The scheme picks the reader; UNKNOWN falls to the default branch and fails.
        IImageLoader.Scheme scheme = IImageLoader.Scheme.fromUrl(url);
        InputStream in;
        switch (scheme) {
            case ASSETS:
                in = context.getAssets().open(scheme.stripScheme(url));
                break;
            case FILE:
                in = new FileInputStream(Uri.parse(url).getPath());
                break;
            // The content resolver opens both content and android.resource addresses.
            case CONTENT:
            case RESOURCE:
                in = context.getContentResolver().openInputStream(Uri.parse(url));
                break;
            case HTTP:
            case HTTPS:
                in = new URL(url).openStream();
                break;
            default:
                throw new IOException("unsupported image url " + url);
        }
        // The content resolver can return null instead of throwing, so both outcomes end in an
        // IOException.
        if (in == null) {
            throw new IOException("cannot open image " + url);
        }
        // The stream is closed even when reading fails.
        try {
            return FileUtils.readFully(in);
        } finally {
            in.close();
        }
    }
}
