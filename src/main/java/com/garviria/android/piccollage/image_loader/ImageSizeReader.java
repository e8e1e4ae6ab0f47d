/*
 * Opens the URI through the content resolver and runs a bounds-only decode, turning the header's
 * width and height into a Rect, or into null when the image can't be opened or decoded.
 */
package com.garviria.android.piccollage.image_loader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the pixel size of an image from its header, without decoding the pixels.
 */
public class ImageSizeReader {

    /**
     * @return the size as a Rect at (0, 0), or null when the image cannot be read
     */
    public static Rect readImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The try block closes the stream whatever the decode does; a URI that can't be opened
        // lands in the catch.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        // A failed decode leaves the width or height not positive, and that is turned into null as
        // well.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }
}
