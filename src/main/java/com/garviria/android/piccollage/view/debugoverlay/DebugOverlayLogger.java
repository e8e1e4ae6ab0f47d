/*
 * Writes every event to Logcat and, when the build allows it, also shows it as a line in a
 * floating overlay. The overlay is inflated lazily on the main thread for the first shown line and
 * then reused; it calls back here to export its lines through a share intent or to hide itself.
 * Every access to the overlay field happens on the main thread, so no locking is needed.
 */
package com.garviria.android.piccollage.view.debugoverlay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.garviria.piccollage.picola.R;
import com.piccollage.util.analytics.EventLogger;

import java.util.Collection;
import java.util.Map;

/**
 * The app's event log. Every event goes to Logcat; in a debuggable build that may draw over other apps, each also
 * becomes a line of the debug overlay, the strip floating at the bottom of the screen, made at the first line. The
 * strip's export hands all its lines to a share screen, its collapse hides it until the next line.
 */
public class DebugOverlayLogger implements EventLogger, DebugOverlayView.Listener {
    private final Context context;
    /**
     * logEvent may be called from any thread, so all overlay work is posted to the main looper
     * through this handler.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private DebugOverlayView overlay;

    public DebugOverlayLogger(Context context) {
        // The application context keeps the logger from holding on to an Activity, and it is also
        // the context the overlay is inflated with.
        this.context = context.getApplicationContext();
    }

    @Override
    public void logEvent(String event, Map<String, String> params) {
        // The params are rendered with Map.toString, for example event "open" with {source=home}
        // gives "open {source=home}".
        final String line = event + " " + params;
        Log.i("Event", line);
        if (!canShowOverlay()) {
            return;
        }
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (overlay == null) {
                    // Inflated without a parent: the strip adds itself to the window manager.
                    overlay = (DebugOverlayView) LayoutInflater.from(context).inflate(R.layout.view_debug_overlay, null);
                    overlay.setListener(DebugOverlayLogger.this);
                }
                overlay.addLogMessage(line);
            }
        });
    }

    private boolean canShowOverlay() {
        // The overlay needs a debuggable build, and from Android M on also the
        // draw-over-other-apps permission; below M that permission is not checked at runtime.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
    }

    @Override
    public void onExport(Collection<String> messages) {
        // FLAG_ACTIVITY_NEW_TASK is required because the context here is the application context,
        // not an Activity.
        context.startActivity(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", messages))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCollapse() {
        // This callback comes from the overlay itself, so the field has been set by the time it
        // runs.
        overlay.setVisibility(View.GONE);
    }
}
