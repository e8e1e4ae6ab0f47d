/*
 * Stand-in for posting an image to the user's Facebook timeline (the Facebook SDK and Graph API can't be reached
 * here): it reads the image as an upload would and answers as a finished post.
 */
package com.garviria.android.piccollage.controller.facebook;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FacebookUploader {

    /**
     * Posts the image; blocks, so callers run it off the main thread.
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
