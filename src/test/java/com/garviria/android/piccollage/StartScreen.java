/*
 * A manual launch run under Robolectric rather than a check. It starts two stub servers, stores
 * their URLs in preferences, fills the photo store and launches an activity. It then advances the
 * looper and sleeps in step so background replies can land, and draws the window into a PNG. Both
 * servers are stopped in finally even when launching or drawing fails.
 */
package com.garviria.android.piccollage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.garviria.android.piccollage.picker.DevicePhotos;
import com.garviria.android.piccollage.model.FacebookRepository;
import com.garviria.android.piccollage.model.KddiMediaRepository;
import com.garviria.android.piccollage.util.network.PicApiHelper;
import com.garviria.stubs.kddi.KddiServer;
import com.garviria.stubs.webapi.WebApiServer;
import com.piccollage.util.config.ConfigPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stubs/ web API and KDDI servers and points the app's settings at them,
 * puts a few photos in the device's photo store, then starts the manifest's launcher activity, or the activity named
 * by -Dactivity=..., under Robolectric, lets it load for a moment and writes a PNG of its window to target/. Surefire
 * runs it only when asked by name (-Dtest=StartScreen).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebApiServer webApi = WebApiServer.start();
        KddiServer kddi = KddiServer.start();
        try {
            // commit rather than apply so the URLs are stored before the activity starts. The
            // graph URL is a file URL under the cache directory.
            ConfigPreferences.getPreferences(context).edit()
                    .putString(PicApiHelper.PREF_BASE_URL, webApi.getBaseUrl())
                    .putString(KddiMediaRepository.PREF_BASE_URL, kddi.getBaseUrl())
                    .putString(FacebookRepository.PREF_GRAPH_URL, "file://" + context.getCacheDir()).commit();
            start(context);
        } finally {
            webApi.stop();
            kddi.stop();
        }
    }

    private void start(Context context) throws Exception {
        // An empty default means the package's launcher intent is used; a class name given with
        // -Dactivity replaces it.
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The device's photos, for the photo picker.
        DevicePhotos photos = DevicePhotos.install();
        // Four solid-colour 480 by 640 photos in the "Camera" album, one per colour.
        for (int color : new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW}) {
            photos.add(context, "Camera", 480, 640, color);
        }
        // setup runs create through resume, so the first requests are already sent when the loop
        // below starts.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets the screen get what it asked the web API for and show it.
        for (int i = 0; i < 60; i++) {
            // 60 rounds of 50 ms looper time plus 50 ms sleep give about 3 s for replies to arrive
            // and be drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        View window = activity.getWindow().getDecorView();
        // Sized to the laid-out window; createBitmap throws IllegalArgumentException on a zero
        // width or height. NATIVE graphics mode makes the draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Relative to the working directory, named after the activity class, and overwritten on
        // each run.
        File file = new File("target", type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
