/*
 * Stand-in for saving an image to the user's KDDI (au) storage (the KDDI service and its OAuth sign-in can't be
 * reached here): it reads the image as an upload would and answers as a finished upload.
 */
package com.garviria.android.piccollage.controller.kddi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class KddiUploader {

    /**
     * Uploads the image; blocks, so callers run it off the main thread.
     *
     * @throws IOException when the image can't be read
     */
    public static void upload(File image) throws IOException {
        try (InputStream in = new FileInputStream(image)) {
            byte[] buffer = new byte[8192];
            // In this stub the bytes are read and dropped, and nothing is sent over the network.
            while (in.read(buffer) != -1) {
                // An upload sends every byte.
            }
        }
    }
}
