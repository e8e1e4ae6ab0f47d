/*
 * Checks three helpers against hand-worked inputs. These are NumberFormatter.formatCount's short
 * forms and MatrixUtils' split of a matrix built from a rotation, a scale and a translation. The
 * third is FileUtils' copy and full read of a 20000-byte file.
 */
package com.piccollage.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void countsAboveAThousandAreShortenedWithOneCutDecimal() {
        assertEquals("0", NumberFormatter.formatCount(0));
        assertEquals("999", NumberFormatter.formatCount(999));
        assertEquals("1K", NumberFormatter.formatCount(1000));
        // 1599 / 1000 = 1.599 is cut, not rounded, to 1.5.
        assertEquals("1.5K", NumberFormatter.formatCount(1599));
        // 999999 stays in thousands as 999.9K rather than rounding up to 1M.
        assertEquals("999.9K", NumberFormatter.formatCount(999999));
        assertEquals("1.2M", NumberFormatter.formatCount(1234567));
        // 2147483647 gives 2.1B, so the largest int is handled.
        assertEquals("2.1B", NumberFormatter.formatCount(Integer.MAX_VALUE));
    }

    @Test
    public void matrixSplitsIntoTheRotationScaleAndTranslationItWasBuiltFrom() {
        Matrix matrix = new Matrix();
        matrix.postRotate(30);
        // postScale applies after the rotation. The rows become 2(cos 30°, −sin 30°) and 3(sin
        // 30°, cos 30°), whose lengths 2 and 3 come back as scaleX and scaleY.
        matrix.postScale(2, 3);
        // The translation comes last, so it is neither rotated nor scaled and comes back as
        // exactly 10 and −20.
        matrix.postTranslate(10, -20);

        MatrixUtils parts = new MatrixUtils();
        parts.decompose(matrix);

        assertEquals(30, parts.getRotation(), 1e-3);
        assertEquals(2, parts.getScaleX(), 1e-5);
        assertEquals(3, parts.getScaleY(), 1e-5);
        assertEquals(10, parts.getTranslateX(), 1e-5);
        assertEquals(-20, parts.getTranslateY(), 1e-5);

        Matrix uniform = new Matrix();
        uniform.postRotate(-120);
        uniform.postScale(0.5f, 0.5f);
        // −120 must come back as a negative angle below −90, not folded into a smaller range.
        assertEquals(-120, MatrixUtils.getRotation(uniform), 1e-3);
        assertEquals(0.5f, MatrixUtils.getScale(uniform), 1e-5);
    }

    @Test
    public void fileIsCopiedAndStreamIsReadToItsEnd() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps every 256, so each byte value appears many times.
            data[i] = (byte) i;
        }
        assertArrayEquals(data, FileUtils.readFully(new ByteArrayInputStream(data)));

        File src = File.createTempFile("src", ".bin");
        File dst = File.createTempFile("dst", ".bin");
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(data);
        }
        // Copy then read back, so the assertion checks that the copy matches the source byte for
        // byte.
        FileUtils.copy(src, dst);
        try (InputStream in = new FileInputStream(dst)) {
            assertArrayEquals(data, FileUtils.readFully(in));
        }
    }
}
