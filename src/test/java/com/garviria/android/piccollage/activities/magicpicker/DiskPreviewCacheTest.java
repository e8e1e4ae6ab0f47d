/*
 * Checks that a closed DiskPreviewCache still works: a put after close must succeed, and get must
 * return the same File that put returned.
 */
package com.garviria.android.piccollage.activities.magicpicker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiskPreviewCacheTest {

    @Test
    public void aClosedCacheOpensAgainOnUse() throws Exception {
        DiskPreviewCache cache = new DiskPreviewCache(RuntimeEnvironment.getApplication().getCacheDir(), 1000000);
        Bitmap preview = Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565);
        cache.put(1L, preview);
        cache.close();

        File file = cache.put(2L, preview);
        assertEquals(file, cache.get(2L));
    }
}
