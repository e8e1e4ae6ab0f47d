/*
 * Names, resolves and writes image files under the app's external pictures directory. save picks
 * the encoding from the file name and reports every failure as the nested Exception.
 */
package com.piccollage.editor.model;

import android.graphics.Bitmap;
import android.os.Environment;

import com.garviria.android.piccollage.util.PicCollageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The image files the app makes (thumbnails, rendered collages, backgrounds), kept in the app's
 * picture directory.
 */
public class PictureFiles {

    private static File getDirectory() {
        return PicCollageUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * A new file name in the picture directory; the file itself is not created.
     */
    public static File createFile(String ext) {
        // The extension is given without a dot: createFile("png") gives a random UUID name ending
        // in .png.
        return new File(getDirectory(), UUID.randomUUID() + "." + ext);
    }

    /**
     * A stored thumbnail path as an absolute path: a relative one is taken from the picture
     * directory.
     */
    public static String resolveThumbnailPath(String path) {
        // Example: "thumb.jpg" becomes the picture directory's path joined with thumb.jpg, while
        // an absolute path comes back unchanged.
        return new File(path).isAbsolute() ? path : new File(getDirectory(), path).getPath();
    }

    /**
     * Writes the bitmap as a PNG for a ".png" file, otherwise as a JPEG.
     */
    public static void save(File file, Bitmap bitmap) throws Exception {
        // The check is case-sensitive, so "a.PNG" is written as JPEG.
        Bitmap.CompressFormat format = file.getName().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the best JPEG quality; PNG is lossless and ignores the value.
            if (!bitmap.compress(format, 100, out)) {
                throw new Exception("Cannot encode " + file);
            }
        } catch (IOException e) {
            throw new Exception(e);
        }
    }

    /**
     * Inside this class the name Exception refers to this type, so save's throws clause declares
     * it rather than java.lang.Exception.
     */
    public static class Exception extends java.lang.Exception {
        public Exception(String message) {
            super(message);
        }

        public Exception(Throwable cause) {
            super(cause);
        }
    }
}
