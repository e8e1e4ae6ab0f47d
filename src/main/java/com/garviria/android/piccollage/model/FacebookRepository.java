/*
 * Fetches albums, an album's photos and the friend list from the Facebook Graph API through
 * FacebookGraph. Every fetch goes through data, which logs in first if needed and then returns the
 * response's "data" array. Gson maps albums and friends onto FbAlbum and FbFriend lists, while
 * photos are read field by field into PhotoInfo.
 */
package com.garviria.android.piccollage.model;

import android.content.Context;

import com.garviria.android.piccollage.model.gson.FbAlbum;
import com.garviria.android.piccollage.model.gson.FbFriend;
import com.garviria.stubs.facebook.FacebookGraph;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.piccollage.util.config.ConfigPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's Facebook albums, their photos and the user's friends, from the Graph API; the user is logged in to
 * Facebook first when not yet. Calls block, so callers run them off the main thread.
 */
public class FacebookRepository {
    public static final String PREF_GRAPH_URL = "pref_facebook_graph_url";
    private static final Gson gson = new Gson();

    private final Context context;

    public FacebookRepository(Context context) {
        // Keeping the application context means a repository kept alive past an activity does not
        // hold on to that activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The Graph API's address, for the images it serves (friends' pictures): the setting PREF_GRAPH_URL, which runs
     * and tests point at this machine.
     */
    public static String getGraphUrl(Context context) {
        // The Graph API address is the default, used only when the setting is absent.
        return ConfigPreferences.getPreferences(context).getString(PREF_GRAPH_URL, "https://graph.facebook.com");
    }

    /**
     * @param ownerId "me" for the user's own albums, or a friend's id
     */
    public List<FbAlbum> fetchAlbums(String ownerId) throws IOException, JSONException {
        // The anonymous TypeToken subclass keeps the generic List<FbAlbum> type past erasure, so
        // Gson builds FbAlbum elements instead of maps.
        return gson.fromJson(data(ownerId + "/albums").toString(), new TypeToken<List<FbAlbum>>() {
        }.getType());
    }

    public List<FbFriend> fetchFriends() throws IOException, JSONException {
        return gson.fromJson(data("me/friends").toString(), new TypeToken<List<FbFriend>>() {
        }.getType());
    }

    /**
     * The album's photos: each one's image URL and size.
     */
    public List<PhotoInfo> fetchPhotos(String albumId) throws IOException, JSONException {
        JSONArray data = data(albumId + "/photos");
        List<PhotoInfo> photos = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject photo = data.getJSONObject(i);
            // getString and getInt throw JSONException when a photo lacks source, width or height,
            // so one incomplete photo fails the whole list.
            photos.add(new PhotoInfo(photo.getString("source"), photo.getInt("width"), photo.getInt("height")));
        }
        return photos;
    }

    private JSONArray data(String path) throws IOException, JSONException {
        if (!FacebookGraph.isLoggedIn(context)) {
            FacebookGraph.logIn(context);
        }
        // getJSONArray throws JSONException if the response body has no "data" array, and so does
        // the JSONObject constructor if the body is not JSON.
        return new JSONObject(FacebookGraph.get(context, path)).getJSONArray("data");
    }
}
