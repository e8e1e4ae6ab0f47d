/*
 * Keeps the recently used stickers as a JSON list of BundleItem in the config preferences, and
 * presents them as an installed pack with the fixed id ID. load reads that list on every call.
 * addRecent reads it through load, edits a copy and writes it back, so the stored list is the only
 * state.
 */
package com.garviria.android.piccollage.model;

import android.content.Context;

import com.garviria.android.piccollage.model.gson.BundleItem;
import com.garviria.piccollage.picola.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.piccollage.util.config.ConfigPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The pack of the stickers used last, newest first, kept in the app's preferences.
 */
public class RecentStickersBundle extends InstalledBundle {
    public static final Creator<RecentStickersBundle> CREATOR = creator(RecentStickersBundle.class);
    /** The id of the pack, which the stickers picked from it also carry. */
    public static final String ID = "recently-used";
    private static final String KEY_RECENT_STICKERS = "pref_recent_stickers";
    /**
     * addRecent trims the stored list to this many stickers.
     */
    private static final int MAX_STICKERS = 30;
    private static final Gson gson = new Gson();

    private RecentStickersBundle(String name, List<BundleItem> items) {
        super(ID, name, items);
    }

    public static RecentStickersBundle load(Context context) {
        String json = ConfigPreferences.getPreferences(context).getString(KEY_RECENT_STICKERS, null);
        // When no value is stored, or the stored JSON is "null", the pack gets an empty list.
        List<BundleItem> items = json == null ? null
                : gson.<List<BundleItem>>fromJson(json, new TypeToken<List<BundleItem>>() {
                }.getType());
        // The name comes from resources on every load rather than from storage.
        return new RecentStickersBundle(context.getString(R.string.recent_stickers),
                items != null ? items : new ArrayList<BundleItem>());
    }

    /**
     * Puts the sticker first; an earlier use of the same image is dropped, and so is the oldest past the last 30.
     */
    public static void addRecent(Context context, BundleItem sticker) {
        // Each call reloads from preferences. apply updates the in-memory preferences at once, so
        // calls made one after another each see the previous write.
        List<BundleItem> items = new ArrayList<>(load(context).getItems());
        for (Iterator<BundleItem> it = items.iterator(); it.hasNext(); ) {
            // Duplicates are found by image subpath, not by object identity. A stored sticker with
            // a null subpath makes this throw NullPointerException.
            if (it.next().getImgSubpath().equals(sticker.getImgSubpath())) {
                it.remove();
            }
        }
        items.add(0, sticker);
        // Drops from the end, where the oldest stickers are: with 30 stored, adding a new one
        // removes the 31st.
        while (items.size() > MAX_STICKERS) {
            items.remove(items.size() - 1);
        }
        // apply writes to disk in the background and returns at once.
        ConfigPreferences.getPreferences(context).edit().putString(KEY_RECENT_STICKERS, gson.toJson(items)).apply();
    }
}
