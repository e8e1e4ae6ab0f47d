package com.garviria.android.piccollage.util.network;

import android.net.Uri;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.piccollage.util.config.ConfigPreferences;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's client of its web API. Calls block and throw on failure, so callers run them off the main thread. The
 * API's base URL is the setting {@link #PREF_BASE_URL}.
 */
public class PicApiHelper {
    /** The app setting that holds the web API's base URL. */
    public static final String PREF_BASE_URL = "pref_api_base_url";
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    private static final int TIMEOUT_MS = 15000;

    private static final Gson gson = new Gson();
    private static final Type PROMOTION_LIST = new TypeToken<List<WebPromotionData>>() {
    }.getType();

    /**
     * @return the promotions to show, at most limit of them; never null
     */
    public static List<WebPromotionData> getWebPromotions(int limit) throws IOException {
        List<WebPromotionData> promotions = gson.fromJson(get("promotions?limit=" + limit), PROMOTION_LIST);
        return promotions != null ? promotions : new ArrayList<WebPromotionData>();
    }

    /**
     * The template's collage laid out for a canvas of the given size, as a new collage (not saved yet).
     */
    public static Collage getTemplateCollage(String templateId, int width, int height)
            throws IOException, JSONException {
        return Collage.fromJson(get("templates/" + Uri.encode(templateId) + "?width=" + width + "&height=" + height));
    }

    /**
     * Posts a collage's image to the user's feed, where it then shows among the user's posts.
     */
    public static void postCollage(String userId, File image) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + "posts?user_id=" + Uri.encode(userId))
                .openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "image/png");
        connection.setDoOutput(true);
        try {
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(image)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_CREATED) {
                throw new IOException("POST posts answered " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    static String getBaseUrl() {
        String baseUrl = ConfigPreferences.getPreferences(PicCollageUtils.getContext())
                .getString(PREF_BASE_URL, DEFAULT_BASE_URL);
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    private static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("GET " + path + " answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
