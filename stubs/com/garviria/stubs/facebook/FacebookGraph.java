/*
 * Stand-in for Facebook login and the Graph API (the Facebook SDK and Facebook's servers can't be had here): a login
 * signs the user in at once, and Graph requests are answered, in the Graph API's JSON shape, from the albums, photos
 * and friends it holds:
 *   me/albums, FRIEND_ID/albums     the user's or a friend's albums, {data: [{id, name, count, picture}]}
 *   me/friends                      the user's friends, {data: [{id, name}]}
 *   ALBUM_ID/photos                 an album's photos, {data: [{id, source, width, height}]}
 * The photos are one-colour PNGs it writes to the app's cache folder when first asked for; their URLs are file://
 * URLs.
 */
package com.garviria.stubs.facebook;

import android.content.Context;

import com.garviria.stubs.webapi.WebApiServer;
import com.piccollage.util.config.ConfigPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FacebookGraph {
    private static final String PREF_SIGNED_IN = "facebook_graph_signed_in";

    private static class Photo {
        final String id;
        final int width;
        final int height;
        final int rgb;

        Photo(String id, int width, int height, int rgb) {
            this.id = id;
            this.width = width;
            this.height = height;
            this.rgb = rgb;
        }
    }

    private static class Album {
        final String id;
        final String name;
        final List<Photo> photos = new ArrayList<>();

        Album(String id, String name, Photo... photos) {
            this.id = id;
            this.name = name;
            for (Photo photo : photos) {
                this.photos.add(photo);
            }
        }
    }

    /** Albums by owner: "me" or a friend's id. */
    private static final Map<String, List<Album>> ALBUMS = new LinkedHashMap<>();
    /** Friends: id to name. */
    private static final Map<String, String> FRIENDS = new LinkedHashMap<>();

    static {
        List<Album> mine = new ArrayList<>();
        mine.add(new Album("11", "Holidays", new Photo("111", 400, 300, 0xE57373),
                new Photo("112", 300, 400, 0x64B5F6), new Photo("113", 400, 400, 0x81C784)));
        mine.add(new Album("12", "Profile pictures", new Photo("121", 320, 320, 0xFFD54F)));
        ALBUMS.put("me", mine);
        FRIENDS.put("1", "Dan");
        FRIENDS.put("2", "ANNA");
        FRIENDS.put("3", "Bob");
        List<Album> dans = new ArrayList<>();
        dans.add(new Album("21", "Dan's garden", new Photo("211", 400, 300, 0x4DB6AC),
                new Photo("212", 400, 300, 0xBA68C8)));
        ALBUMS.put("1", dans);
        List<Album> annas = new ArrayList<>();
        annas.add(new Album("31", "At the sea", new Photo("311", 300, 400, 0x4FC3F7)));
        ALBUMS.put("2", annas);
    }

    public static boolean isLoggedIn(Context context) {
        return ConfigPreferences.getPreferences(context).getBoolean(PREF_SIGNED_IN, false);
    }

    /**
     * Signs the user in at once, as a finished Facebook login would.
     */
    public static void logIn(Context context) {
        ConfigPreferences.getPreferences(context).edit().putBoolean(PREF_SIGNED_IN, true).commit();
    }

    /**
     * Answers a Graph API GET of the path; blocks (it may write photos), so callers run it off the main thread.
     *
     * @throws IOException when the user is not logged in or nothing is at the path
     */
    public static String get(Context context, String path) throws IOException {
        if (!isLoggedIn(context)) {
            throw new IOException("Not logged in to Facebook");
        }
        try {
            String[] parts = path.split("/");
            JSONArray data = new JSONArray();
            if (parts.length == 2 && "albums".equals(parts[1]) && ALBUMS.containsKey(parts[0])) {
                for (Album album : ALBUMS.get(parts[0])) {
                    data.put(new JSONObject().put("id", album.id).put("name", album.name)
                            .put("count", album.photos.size()).put("picture", url(context, album.photos.get(0))));
                }
            } else if ("me/friends".equals(path)) {
                for (Map.Entry<String, String> friend : FRIENDS.entrySet()) {
                    data.put(new JSONObject().put("id", friend.getKey()).put("name", friend.getValue()));
                }
            } else if (parts.length == 2 && "photos".equals(parts[1]) && findAlbum(parts[0]) != null) {
                for (Photo photo : findAlbum(parts[0]).photos) {
                    data.put(new JSONObject().put("id", photo.id).put("source", url(context, photo))
                            .put("width", photo.width).put("height", photo.height));
                }
            } else {
                throw new IOException("No Graph object at " + path);
            }
            return new JSONObject().put("data", data).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Album findAlbum(String id) {
        for (List<Album> albums : ALBUMS.values()) {
            for (Album album : albums) {
                if (album.id.equals(id)) {
                    return album;
                }
            }
        }
        return null;
    }

    private static String url(Context context, Photo photo) throws IOException {
        File file = new File(context.getCacheDir(), "facebook_photo_" + photo.id + ".png");
        if (!file.exists()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(WebApiServer.solidPng(photo.width, photo.height, new Color(photo.rgb)));
            }
        }
        return "file://" + file.getPath();
    }
}
