/*
 * Splits a multipart stream into parts one call at a time: the first nextPart learns the boundary
 * from the opening line, and each call reads header lines to the empty line, collects bytes up to
 * the CRLF-plus-boundary delimiter, then reads the two bytes after it to learn whether more parts
 * follow. The delimiter and done flag carry over between calls, so one reader serves one body,
 * read in order. Each part is held whole in memory, capped by Config.
 */
package com.garviria.android.piccollage.util.network;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a multipart body (multipart/mixed, as the KDDI batch download answers) part by part. The boundary is the
 * body's first line ("--boundary"); each part is header lines, an empty line and its bytes up to the next boundary
 * line. Header lines are read in the given charset.
 */
public class MultipartReader {

    /**
     * How large one part may be: a larger part is an error rather than a memory hog.
     */
    public static class Config {
        /**
         * Counts the part's own bytes; the delimiter that ends it is not included.
         */
        final int maxPartBytes;

        public Config(int maxPartBytes) {
            this.maxPartBytes = maxPartBytes;
        }
    }

    /**
     * One part: its headers and its bytes.
     */
    public static class Part {
        private final Map<String, String> headers;
        private final byte[] body;

        Part(Map<String, String> headers, byte[] body) {
            this.headers = headers;
            this.body = body;
        }

        /**
         * @return the header's value (the name in any case), or null
         */
        public String getHeader(String name) {
            // Stored names were lowercased with Locale.US, so the lookup lowercases the same way.
            return headers.get(name.toLowerCase(Locale.US));
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(body);
        }
    }

    private final InputStream in;
    private final String charset;
    private final Config config;
    /**
     * Null until the first nextPart reads the opening boundary line.
     */
    private byte[] delimiter;
    private boolean done;

    public MultipartReader(InputStream in, String charset, Config config) {
        this.in = new BufferedInputStream(in);
        this.charset = charset;
        this.config = config;
    }

    /**
     * @return the next part, or null after the last one
     */
    public Part nextPart() throws IOException {
        if (done) {
            return null;
        }
        if (delimiter == null) {
            String first = readLine();
            // No preamble is skipped: the very first line itself must begin with "--".
            if (first == null || !first.startsWith("--")) {
                throw new IOException("Not a multipart body");
            }
            // Later boundaries follow the line break that ends a part's bytes.
            delimiter = ("\r\n" + first).getBytes(charset);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine()) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            // Lines with no colon, or one at the start, are dropped; a repeated name keeps its
            // last value.
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
            }
        }
        if (line == null) {
            throw new IOException("Multipart body ends in a part's headers");
        }
        byte[] body = readToDelimiter();
        // After the boundary: "--" ends the body, a line break starts the next part.
        int a = in.read();
        int b = in.read();
        if (a == '-' && b == '-') {
            done = true;
        } else if (a != '\r' || b != '\n') {
            // End of stream (-1) right after the delimiter also lands here.
            throw new IOException("Malformed multipart boundary");
        }
        return new Part(headers, body);
    }

    private byte[] readToDelimiter() throws IOException {
        byte[] body = new byte[8192];
        int size = 0;
        int c;
        while ((c = in.read()) != -1) {
            // Checked before storing a byte: with maxPartBytes 10 and a 12-byte delimiter, up to
            // 22 bytes may be held, so a 10-byte part passes and an 11-byte one throws.
            if (size == config.maxPartBytes + delimiter.length) {
                throw new IOException("Multipart part larger than " + config.maxPartBytes + " bytes");
            }
            if (size == body.length) {
                byte[] larger = new byte[size * 2];
                System.arraycopy(body, 0, larger, 0, size);
                body = larger;
            }
            body[size++] = (byte) c;
            // Tested after every byte, so the delimiter is found the moment its last byte arrives
            // and is then cut off the returned copy.
            if (endsWithDelimiter(body, size)) {
                byte[] part = new byte[size - delimiter.length];
                System.arraycopy(body, 0, part, 0, part.length);
                return part;
            }
        }
        throw new IOException("Multipart body ends in a part");
    }

    private boolean endsWithDelimiter(byte[] body, int size) {
        if (size < delimiter.length) {
            return false;
        }
        for (int i = 0; i < delimiter.length; i++) {
            if (body[size - delimiter.length + i] != delimiter[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads to LF and drops every CR in the line; null comes only at end of stream with nothing
     * read, so a last line without LF is still returned.
     */
    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                return toString(line);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.size() > 0 ? toString(line) : null;
    }

    private String toString(ByteArrayOutputStream bytes) throws UnsupportedEncodingException {
        return new String(bytes.toByteArray(), charset);
    }
}
