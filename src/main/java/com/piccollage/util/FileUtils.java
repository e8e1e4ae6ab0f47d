/*
 * Moves bytes from an input stream to an output stream through one shared loop. copy opens and
 * closes both files itself. readFully gathers a stream the caller owns into memory. The loop reads
 * 8192 bytes at a time until the stream reports its end.
 */
package com.piccollage.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files and reads streams.
 */
public class FileUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * Writes the bytes of src to dst, replacing what dst held.
     */
    public static void copy(File src, File dst) throws IOException {
        // Try-with-resources closes both streams even when copy throws, so a failed copy leaves no
        // file handle open; FileOutputStream truncates or creates dst before any byte is read.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
        }
    }

    /**
     * Reads the stream to its end. The stream is left open for its owner to close.
     */
    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        // read returns -1 only at end of stream; a short read writes just the count it got, so the
        // last partial buffer is never padded.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
