/*
 * Tests MultipartReader by building multipart bodies in memory and pulling parts with nextPart
 * until it returns null or the reader throws.
 */
package com.garviria.android.piccollage.util.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A multipart body is read part by part: the boundary is its first line, a part's headers are read in any case, and
 * its bytes run up to the next boundary line, even when they hold the start of one.
 */
public class MultipartReaderTest {
    /**
     * The size limit a part must stay within; the first test's parts are far smaller than 1024.
     */
    private static final MultipartReader.Config CONFIG = new MultipartReader.Config(1024);

    @Test
    public void readsEachPartsHeadersAndBytesUpToTheClosingBoundary() throws IOException {
        // Binary bytes, including 0 and 0xff, that hold "\r\n--b". That is the start of a boundary
        // line but not "--b1", so the part must not end there.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', '-', '-', 'b', 0, (byte) 0xff};
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b1\r\nContent-Type: application/json\r\n\r\n{\"status\":\"ok\"}\r\n"
                + "--b1\r\ncontent-type: image/png; name=p1_medium.png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(image);
        // The CRLF before "--b1--" belongs to the delimiter and not to the PNG bytes, as the exact
        // array comparison below requires.
        body.write("\r\n--b1--\r\n".getBytes(StandardCharsets.UTF_8));

        MultipartReader reader = new MultipartReader(new ByteArrayInputStream(body.toByteArray()), "UTF-8", CONFIG);
        MultipartReader.Part json = reader.nextPart();
        assertEquals("application/json", json.getHeader("Content-Type"));
        assertEquals("{\"status\":\"ok\"}", new String(read(json.getInputStream()), StandardCharsets.UTF_8));
        MultipartReader.Part png = reader.nextPart();
        assertEquals("image/png; name=p1_medium.png", png.getHeader("CONTENT-TYPE"));
        assertArrayEquals(image, read(png.getInputStream()));
        // There are no more parts after the closing boundary.
        assertNull(reader.nextPart());
    }

    @Test(expected = IOException.class)
    public void aPartLargerThanTheConfigAllowsIsAnError() throws IOException {
        // One part with no headers and 3000 'x' bytes, three times the 1000 that its Config
        // allows.
        byte[] body = ("--b1\r\n\r\n" + new String(new char[3000]).replace('\0', 'x') + "\r\n--b1--\r\n")
                .getBytes(StandardCharsets.UTF_8);
        new MultipartReader(new ByteArrayInputStream(body), "UTF-8", new MultipartReader.Config(1000)).nextPart();
    }

    /**
     * Drains the stream one byte at a time until read returns -1 at the end of the part.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            out.write(c);
        }
        return out.toByteArray();
    }
}
