/*
 * Every getter and setter goes through the default SharedPreferences of the given Context. Writes
 * use apply, so the new value is visible in memory at once and reaches disk later. Booleans, longs
 * and string sets are stored natively. String maps are stored as JSON text through one Gson
 * instance with a fixed Map<String, String> type. The store badge can also be watched as an
 * Observable that follows the same key.
 */
package com.piccollage.util.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;

/**
 * The app's settings and remembered state, kept in the app's default SharedPreferences.
 */
public class ConfigPreferences {
    private static final String KEY_STORE_BADGE_VISIBLE = "pref_store_badge_visible";
    private static final String KEY_INSTALLED_BUNDLES = "pref_installed_bundles";
    private static final String KEY_LAST_COLLAGE_ID = "pref_last_collage_id";
    private static final String KEY_CAN_SHOW_ADS = "pref_can_show_ads";

    /**
     * The generic type token lets Gson build a Map<String, String> instead of a raw map on load.
     */
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {
    }.getType();
    private static final Gson gson = new Gson();

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * SharedPreferences throws ClassCastException if the key holds a value of another type, so
     * each key must keep one type.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply returns before the disk write finishes; tests that need the value stored at once
        // use commit instead.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A boolean setting that is off until something turns it on.
     */
    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Shows or hides the badge on the store button; it shows until the store is first opened.
     */
    public static void setBadgeVisible(Context context, boolean visible) {
        putBoolean(context, KEY_STORE_BADGE_VISIBLE, visible);
    }

    /**
     * Emits whether the store badge shows, at once and then after each change made by
     * {@link #setBadgeVisible(Context, boolean)}, until disposed.
     */
    public static Observable<Boolean> observeStoreBadge(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        // The listener is registered before the current value is emitted, so a change made between
        // the two steps still arrives. distinctUntilChanged then drops the repeat, as when a clear
        // re-reads true while true was last sent.
        return Observable.<Boolean>create(emitter -> {
            // Held by the emitter: SharedPreferences keeps its listeners only weakly.
            final SharedPreferences.OnSharedPreferenceChangeListener listener = (changed, key) -> {
                // A null key means the preferences were cleared.
                if (key == null || KEY_STORE_BADGE_VISIBLE.equals(key)) {
                    emitter.onNext(isStoreBadgeVisible(changed));
                }
            };
            prefs.registerOnSharedPreferenceChangeListener(listener);
            // Disposing the subscription unregisters the listener, so no listener outlives its
            // subscriber.
            emitter.setCancellable(() -> prefs.unregisterOnSharedPreferenceChangeListener(listener));
            emitter.onNext(isStoreBadgeVisible(prefs));
        }).distinctUntilChanged();
    }

    private static boolean isStoreBadgeVisible(SharedPreferences prefs) {
        // Defaults to true, so the badge shows on a fresh install until setBadgeVisible(false) is
        // called.
        return prefs.getBoolean(KEY_STORE_BADGE_VISIBLE, true);
    }

    /**
     * Whether ads may be shown to this user; true unless turned off.
     */
    public static boolean canShowAds(Context context) {
        return getBoolean(context, KEY_CAN_SHOW_ADS, true);
    }

    /**
     * Adds the bundle to the set of installed bundles the user has used.
     */
    public static void saveInstalledBundle(Context context, String bundleId) {
        SharedPreferences prefs = getPreferences(context);
        // The set the preferences return must not be changed in place.
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_INSTALLED_BUNDLES, new HashSet<String>()));
        // Adding an id already present leaves the set unchanged, so saving the same bundle twice
        // is harmless.
        ids.add(bundleId);
        prefs.edit().putStringSet(KEY_INSTALLED_BUNDLES, ids).apply();
    }

    /**
     * The ids of the bundles saved with {@link #saveInstalledBundle(Context, String)}.
     */
    public static Set<String> getInstalledBundles(Context context) {
        // Returns a copy, so callers may change it without touching the stored set.
        return new HashSet<>(getPreferences(context).getStringSet(KEY_INSTALLED_BUNDLES, new HashSet<String>()));
    }

    /**
     * The id of the last collage created, or -1 when none was recorded.
     */
    public static long getLastCollageId(Context context) {
        return getPreferences(context).getLong(KEY_LAST_COLLAGE_ID, -1);
    }

    public static void setLastCollageId(Context context, long id) {
        getPreferences(context).edit().putLong(KEY_LAST_COLLAGE_ID, id).apply();
    }

    /**
     * @return the map saved under the key, or an empty map when none was saved
     */
    public static Map<String, String> loadMap(Context context, String key) {
        String json = getPreferences(context).getString(key, null);
        // fromJson can give null, for example for the JSON text "null", and a missing key skips
        // parsing. Both cases end in an empty map. Malformed JSON makes Gson throw rather than
        // return.
        Map<String, String> map = json == null ? null : gson.<Map<String, String>>fromJson(json, STRING_MAP);
        return map != null ? map : new HashMap<String, String>();
    }

    /**
     * Saves the map under the key as JSON, replacing what was saved there.
     */
    public static void saveMap(Context context, String key, Map<String, String> map) {
        // Written with the same type token loadMap reads with, so a saved map loads back with the
        // same entries.
        getPreferences(context).edit().putString(key, gson.toJson(map, STRING_MAP)).apply();
    }
}
