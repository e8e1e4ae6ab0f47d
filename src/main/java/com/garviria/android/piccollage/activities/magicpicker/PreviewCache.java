/*
 * Stores rendered preview bitmaps by state id and returns their files; the presenter treats a null
 * from get as a miss.
 */
package com.garviria.android.piccollage.activities.magicpicker;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;

public interface PreviewCache {
    void open() throws IOException;

    void close() throws IOException;

    File put(Long stateId, Bitmap bitmap) throws IOException;

    File get(Long stateId) throws IOException;
}
