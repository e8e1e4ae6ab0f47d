/*
 * Builds a 400 x 400 collage with one red 100 x 100 photo and renders it with CollageController in
 * two ways. One render runs on a worker thread at half size; the other goes through
 * ImageFileGenerator into a PNG file. Both check pixels inside and outside the photo. The render
 * helper runs the controller in synchronous mode and releases it in a finally block, so each call
 * stands alone. NATIVE graphics mode makes the bitmaps hold real drawn pixels.
 */
package com.garviria.android.piccollage.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.ImageScrapModel;
import com.piccollage.editor.model.PictureFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A 400x400 collage with a red 100x100 photo centred at (100, 100). */
    private Collage collage() throws Exception {
        File file = new File(context.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageScrapModel photo = ImageScrapModel.newEmptyInstance();
        photo.getImage().setSourceUrl("file://" + file.getPath());
        photo.getFrame().setBaseWidth(100);
        photo.getFrame().setBaseHeight(100);
        // Centred at (100, 100) with a side of 100, the photo spans 50 to 150 on both axes.
        photo.getFrame().setCenter(100, 100);
        Collage collage = Collage.create(400, 400);
        collage.addScrap(photo);
        return collage;
    }

    private static Bitmap render(Collage collage, int width, int height, Bitmap.Config config) {
        CollageController controller = new CollageController(RuntimeEnvironment.getApplication(), collage)
                .setSynchronous(true);
        controller.start();
        try {
            return controller.renderBitmap(width, height, config);
        } finally {
            // Runs even if rendering throws, so a failed render never leaves the controller
            // holding its resources.
            controller.release();
        }
    }

    @Test
    public void rendersACollageScaledToABitmapOffTheMainThread() throws Exception {
        Collage collage = collage();
        Thread[] renderThread = new Thread[1];

        // Renders on an executor thread and blocks on get(), so the bitmap, or any exception,
        // comes back to the test thread.
        Bitmap bitmap = Executors.newSingleThreadExecutor().submit(() -> {
            renderThread[0] = Thread.currentThread();
            return render(collage, 200, 200, Bitmap.Config.ARGB_8888);
        }).get();

        assertNotSame(Looper.getMainLooper().getThread(), renderThread[0]);
        // At 200 x 200 the collage is halved and the photo covers 25 to 75, so (50, 50) is red and
        // (150, 150) lies on the white canvas.
        assertEquals(Color.RED, bitmap.getPixel(50, 50));
        assertEquals(Color.WHITE, bitmap.getPixel(150, 150));
    }

    @Test
    public void theExporterWritesAnImageOfTheCollage() throws Exception {
        File file = PictureFiles.createFile("png");
        // The generator's render callback is the same helper, called at the request's 400 x 400
        // size. It ignores the paused argument.
        GeneratorRequest request = new GeneratorRequest(collage(), 400, 400,
                (width, height, config, collage, paused) -> render(collage, width, height, config), file);

        // generate is given a flag set to false and must return the request's file.
        assertEquals(file, new ImageFileGenerator(request).generate(new AtomicBoolean(false)));

        byte[] bytes = Files.readAllBytes(file.toPath());
        Bitmap written = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(400, written.getWidth());
        // At full size the photo covers 50 to 150, so (100, 100) is red and (300, 300) is white.
        assertEquals(Color.RED, written.getPixel(100, 100));
        assertEquals(Color.WHITE, written.getPixel(300, 300));
    }
}
