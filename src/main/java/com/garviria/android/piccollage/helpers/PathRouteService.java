/*
 * Links travel in two steps. createIntent tells an app link from a web link by its scheme, and
 * route starts the result. For an app link, onStartCommand later finds the screen with
 * resolveScreen, passes the link's extras on and stops the service. resolveIntent gives callers
 * the same screen intent as an already-finished Bolts task. An unknown app link never starts a
 * screen: the service reports it, and resolveIntent fails.
 */
package com.garviria.android.piccollage.helpers;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.garviria.android.piccollage.activities.ExploreActivity;
import com.garviria.android.piccollage.activities.PicProfileActivity;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.piccollage.util.ServiceLocator;
import com.piccollage.util.logging.ErrorReporter;

import bolts.Task;

/**
 * Opens what a link names. A web link opens in the browser; an app link ("app:explore/featured", with or without
 * "//") is started through this service, which starts the screen named by the link's first path segment: "explore"
 * the explore screen, "users/ID" a user's profile.
 */
public class PathRouteService extends Service {
    static final String SCHEME_APP = "app";

    /**
     * The intent that opens the link: one for this service (it names its component) for an app link, a view intent
     * for any other link.
     */
    public static Intent createIntent(String url) {
        Uri uri = Uri.parse(url);
        // The scheme string must match exactly, so "APP:explore" is treated as a web link.
        if (SCHEME_APP.equals(uri.getScheme())) {
            // Naming the component marks the intent as one for this service, and route tells the
            // two kinds apart by it.
            return new Intent(PicCollageUtils.getContext(), PathRouteService.class).setData(uri);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the link from the activity: a view intent is started as an activity, an app link through this service.
     */
    public static void route(Activity activity, String url) {
        Intent intent = createIntent(url);
        // Only the view intent has no component.
        if (intent.getComponent() == null) {
            activity.startActivity(intent);
        } else {
            activity.startService(intent);
        }
    }

    /**
     * @return the app link of the user's profile, e.g. "app:users/42"
     */
    public static String getUserPath(PicUser user) {
        // The id is encoded so that a character such as "/" in it stays inside its one segment.
        return SCHEME_APP + ":users/" + Uri.encode(user.getId());
    }

    /**
     * The intent that starts the screen of an app link, with the given extras; it fails for a link no screen answers.
     */
    public static Task<Intent> resolveIntent(Context context, String path, Bundle extras) {
        // Uses the same parsing and lookup as the service, so both ways of opening a link reach
        // the same screen.
        Class<?> screen = resolveScreen(Uri.parse(path));
        if (screen == null) {
            // The task is already finished in both cases; nothing runs in the background.
            return Task.forError(new IllegalArgumentException("no screen for " + path));
        }
        Intent intent = new Intent(context, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Task.forResult(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a link does nothing except stop the service.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            Class<?> screen = resolveScreen(uri);
            if (screen == null) {
                // An unknown link is reported, not thrown, so the service still reaches stopSelf.
                ServiceLocator.get(ErrorReporter.class).report(new IllegalArgumentException("no screen for " + uri));
            } else {
                // The link's extras (where it was opened from) go on to the screen.
                Intent screenIntent = new Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.getExtras() != null) {
                    screenIntent.putExtras(intent.getExtras());
                }
                // FLAG_ACTIVITY_NEW_TASK, added above, is what lets a service, which has no task
                // of its own, start an activity.
                startActivity(screenIntent);
            }
        }
        // stopSelf with the start id stops the service only if no later start has arrived, so a
        // link sent in the meantime is still handled. START_NOT_STICKY keeps the system from
        // restarting the service after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * @return the screen for the link's first path segment, or null for a link no screen answers
     */
    static Class<?> resolveScreen(Uri uri) {
        // "app:explore/featured" is opaque (no authority); "app://explore/featured" has it as host and path.
        String path = uri.isOpaque() ? uri.getSchemeSpecificPart() : uri.getHost() + uri.getPath();
        // Only the first segment counts: "users/42" and "users" both give the profile screen. An
        // empty path splits into one empty segment, which no screen answers.
        String first = path.split("/")[0];
        if ("explore".equals(first)) {
            return ExploreActivity.class;
        }
        if ("users".equals(first)) {
            return PicProfileActivity.class;
        }
        return null;
    }
}
