/*
 * Static helpers that depend on the application context: init must run before any context or
 * screen-size call, or getContext throws. Collage sizes derive from the shorter screen edge and
 * the 320 x 480 frame, and thumbnails halve them. One shared Gson parses both raw resources and
 * strings, and dismissDialog tolerates dialogs that are already gone.
 */
package com.garviria.android.piccollage.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.garviria.piccollage.picola.R;
import com.piccollage.editor.util.ToastUtil;

import com.garviria.android.piccollage.auth.PicAuth;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * App-wide helpers: the application context (handed over by the application at start), the
 * screen and default collage sizes, JSON parsing and dialog dismissal.
 */
public class PicCollageUtils {
    /**
     * Templates and collages are laid out on a 320 x 480 portrait frame; the default collage keeps
     * its 2:3 shape.
     */
    private static final int FRAME_WIDTH = 320;
    private static final int FRAME_HEIGHT = 480;
    /** A collage thumbnail is the default collage at half its size. */
    private static final int THUMBNAIL_DIVISOR = 2;

    /**
     * A single Gson instance serves every parse.
     */
    private static final Gson gson = new Gson();
    private static Context appContext;

    public static void init(Context context) {
        // Only the application context is kept, so an activity passed in is not held for the life
        // of the process.
        appContext = context.getApplicationContext();
    }

    /**
     * The application context.
     *
     * @throws IllegalStateException before the application has called {@link #init(Context)}
     */
    public static Context getContext() {
        if (appContext == null) {
            throw new IllegalStateException("PicCollageUtils.init has not been called");
        }
        return appContext;
    }

    /**
     * Called after an outside account (Facebook, Twitter) was connected or disconnected. The app keeps no account
     * state beyond the user name each sign-in stores in the preferences, which its readers read afresh, so there is
     * nothing more to refresh.
     */
    public static void refreshAccountState(Context context) {
    }

    /**
     * @return the signed-in user's id, or null when nobody is signed in
     */
    public static String getCurrentUserId() {
        PicUser user = PicAuth.getInstance().getCurrentUser();
        return user != null ? user.getId() : null;
    }

    /**
     * The app's Play licence key, which the billing helper checks purchases with; the billing stand-in needs none.
     */
    public static String getBillingKey() {
        return null;
    }

    /**
     * A request the user made from the activity (an unlock) went through: the user is told.
     */
    public static void handleRequestSuccess(Activity activity) {
        ToastUtil.show(activity, R.string.request_success, Toast.LENGTH_SHORT);
    }

    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * The shorter screen edge, so the default collage fits the screen in either orientation.
     */
    public static int getDefaultCollageWidth() {
        // Example: 1080 x 1920 in portrait and 1920 x 1080 in landscape both give 1080.
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    /**
     * The default width on the 2:3 portrait frame, e.g. width 1080 gives height 1620.
     */
    public static int getDefaultCollageHeight() {
        // Multiplying before dividing keeps integer precision: 1000 * 480 / 320 = 1500, where 1000
        // / 320 * 480 would give 1440.
        return getDefaultCollageWidth() * FRAME_HEIGHT / FRAME_WIDTH;
    }

    public static int getThumbnailWidth() {
        // Example: width 1080 gives 540 and height 1620 gives 810; an odd size rounds down.
        return getDefaultCollageWidth() / THUMBNAIL_DIVISOR;
    }

    public static int getThumbnailHeight() {
        return getDefaultCollageHeight() / THUMBNAIL_DIVISOR;
    }

    /**
     * Reads a raw JSON resource into an object of the given type.
     *
     * @throws IllegalStateException when the resource holds no JSON value or cannot be read
     */
    public static <T> T parseJsonResource(Resources resources, int rawId, Class<T> type) {
        // try-with-resources closes the resource stream on every path, including failure.
        try (Reader reader = new InputStreamReader(resources.openRawResource(rawId), StandardCharsets.UTF_8)) {
            // Gson gives null when the reader holds no JSON value; malformed JSON throws Gson's
            // own exception, which is not caught here.
            T result = gson.fromJson(reader, type);
            if (result == null) {
                throw new IllegalStateException("raw resource " + rawId + " holds no JSON value");
            }
            return result;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read raw resource " + rawId, e);
        }
    }

    /**
     * @return the object read from the JSON text, or null for empty text
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * Dismisses a showing dialog. A null dialog is ignored, and so is a dialog whose window has
     * already left the screen (its activity was destroyed).
     */
    public static void dismissDialog(Dialog dialog) {
        // isShowing is checked first, so a dialog that was already dismissed is left alone.
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window is no longer attached to the window manager.
        }
    }

    private static DisplayMetrics getDisplayMetrics() {
        // Goes through getContext, so every size helper throws before init.
        return getContext().getResources().getDisplayMetrics();
    }
}
