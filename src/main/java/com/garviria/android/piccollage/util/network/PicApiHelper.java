/*
 * Wraps the app's HTTP API in blocking static calls: each builds a path from the base URL setting,
 * with ids and terms percent-encoded, sends it through request, which demands status 200 and
 * answers the body as a UTF-8 string, and parses that with Gson into model objects. Calls about
 * users, feeds and notifications add the signed-in viewer's id so the server can shape answers for
 * that viewer. Posting an image is the one call with a body and its own connection handling. No
 * state is kept between calls except the shared Gson instances.
 */
package com.garviria.android.piccollage.util.network;

import android.net.Uri;

import com.garviria.android.piccollage.model.Collage;
import com.garviria.android.piccollage.model.PCBundle;
import com.garviria.android.piccollage.auth.PicAuth;
import com.garviria.android.piccollage.model.gson.NotificationResponse;
import com.garviria.android.piccollage.model.gson.PicUser;
import com.garviria.android.piccollage.model.gson.CBCollagesResponse;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryListModel;
import com.garviria.android.piccollage.model.gson.templatecategory.CategoryModel;
import com.garviria.android.piccollage.model.gson.templatecategory.TemplateModel;
import com.garviria.android.piccollage.model.gson.WebPhoto;
import com.garviria.android.piccollage.model.gson.WebPromotionData;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
    /**
     * Used when the setting has never been stored.
     */
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    /**
     * Applied as both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * Gson instances are thread-safe, so one shared instance serves calls from any thread.
     */
    private static final Gson gson = new Gson();
    /** Reads the template categories' paged (GraphQL connection) shape. */
    private static final Gson templateGson = new GsonBuilder()
            .registerTypeAdapter(CategoryListModel.class, new CategoryListModel.CategoryListModelDeserializer())
            .registerTypeAdapter(CategoryModel.class, new CategoryModel.CategoryModelDeserializer())
            .registerTypeAdapter(TemplateModel.class, new TemplateModel.TemplateModelDeserializer())
            .create();
    /**
     * Built once; a raw List type would make Gson read each element as a map instead of a
     * WebPromotionData.
     */
    private static final Type PROMOTION_LIST = new TypeToken<List<WebPromotionData>>() {
    }.getType();

    /**
     * @return the promotions to show, at most limit of them; never null
     */
    public static List<WebPromotionData> getWebPromotions(int limit) throws IOException {
        List<WebPromotionData> promotions = gson.fromJson(get("promotions?limit=" + limit), PROMOTION_LIST);
        // Gson answers null for an empty body or a JSON null, hence the empty-list fallback.
        return promotions != null ? promotions : new ArrayList<WebPromotionData>();
    }

    /**
     * @return the keywords the web photo search suggests; never null
     */
    public static String[] getWebPhotoKeywords() throws IOException {
        // An empty or null body gives an empty array rather than null.
        String[] keywords = gson.fromJson(get("web_photos/keywords"), String[].class);
        return keywords != null ? keywords : new String[0];
    }

    /**
     * @return the photos on the web that the search term finds; never null
     */
    public static List<WebPhoto> searchWebPhotos(String term) throws IOException {
        // Uri.encode keeps the term inside the q value: "red & blue" is sent as red%20%26%20blue.
        List<WebPhoto> photos = gson.fromJson(get("web_photos/search?q=" + Uri.encode(term)),
                new TypeToken<List<WebPhoto>>() {
                }.getType());
        return photos != null ? photos : new ArrayList<WebPhoto>();
    }

    /**
     * The template's collage laid out for a canvas of the given size, as a new collage (not saved yet).
     */
    public static Collage getTemplateCollage(String templateId, int width, int height)
            throws IOException, JSONException {
        // Parsed by Collage.fromJson rather than Gson, which is where the JSONException comes
        // from.
        return Collage.fromJson(get("templates/" + Uri.encode(templateId) + "?width=" + width + "&height=" + height));
    }

    /**
     * The template categories, each with the first page of its templates.
     */
    public static CategoryListModel getTemplateCategories() throws IOException {
        // Uses templateGson so the registered deserializers read the paged shape.
        return templateGson.fromJson(get("template_categories"), CategoryListModel.class);
    }

    /**
     * The page of a category's templates after the cursor, as the category holding only that page and its paging.
     */
    public static CategoryModel getCategoryTemplates(String categoryId, String afterCursor) throws IOException {
        return templateGson.fromJson(get("template_categories/" + Uri.encode(categoryId)
                + "?after=" + Uri.encode(afterCursor)), CategoryModel.class);
    }

    /**
     * The featured community collages, at most limit of them.
     */
    public static CBCollagesResponse fetchCollages(int limit) throws IOException {
        return gson.fromJson(get("featured_collages?limit=" + limit), CBCollagesResponse.class);
    }

    /**
     * Posts a collage's image to the user's feed, where it then shows among the user's posts.
     */
    public static void postCollage(String userId, File image) throws IOException {
        // Not routed through get, since this call sends a body and expects 201 rather than 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + "posts?user_id=" + Uri.encode(userId))
                .openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "image/png");
        connection.setDoOutput(true);
        try {
            // Both streams close at the end of this block, so the whole file has been written
            // before the status is read; a read or write failure skips the status check but still
            // reaches disconnect.
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(image)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            int status = connection.getResponseCode();
            // Only 201 Created counts as success; any other status, 200 included, throws.
            if (status != HttpURLConnection.HTTP_CREATED) {
                throw new IOException("POST posts answered " + status);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The user as the signed-in viewer sees it (whether the viewer follows it, whether it is the viewer).
     */
    public static PicUser getUser(String userId) throws IOException {
        return gson.fromJson(get("users/" + Uri.encode(userId) + "?viewer_id=" + viewerId()), PicUser.class);
    }

    /**
     * The first page of one of the user's feeds: "posts", "likes" or "echoes".
     */
    public static CBCollagesResponse getUserFeed(String userId, String feed) throws IOException {
        return gson.fromJson(get("users/" + Uri.encode(userId) + "/" + feed + "?viewer_id=" + viewerId()),
                CBCollagesResponse.class);
    }

    /**
     * The first page of the echoes of a collage.
     */
    public static CBCollagesResponse getEchoes(String collageId) throws IOException {
        return gson.fromJson(get("collages/" + Uri.encode(collageId) + "/echoes?viewer_id=" + viewerId()),
                CBCollagesResponse.class);
    }

    /**
     * The feed page at a link a page gave (its next page).
     */
    public static CBCollagesResponse getCollagesPage(String url) throws IOException {
        // The link is used as a full URL, so the base URL setting doesn't apply to it.
        return gson.fromJson(request("GET", url), CBCollagesResponse.class);
    }

    /**
     * The signed-in viewer follows or unfollows the user; the server keeps it.
     *
     * @return the user as it now is, with its new followers count
     */
    public static PicUser setFollowing(String userId, boolean follow) throws IOException {
        // Following and unfollowing hit the same resource, told apart only by method; neither
        // sends a body.
        return gson.fromJson(request(follow ? "POST" : "DELETE",
                getBaseUrl() + "users/" + Uri.encode(userId) + "/followers?viewer_id=" + viewerId()), PicUser.class);
    }

    /**
     * The users who follow the user (followers true) or whom the user follows.
     */
    public static List<PicUser> getFollowUsers(String userId, boolean followers) throws IOException {
        // Unlike the list calls with fallbacks, this can answer null when the body is empty or a
        // JSON null.
        return gson.fromJson(get("users/" + Uri.encode(userId) + (followers ? "/followers" : "/followings")
                + "?viewer_id=" + viewerId()), new TypeToken<List<PicUser>>() {
        }.getType());
    }

    /**
     * The signed-in user's notifications, newest first.
     */
    public static NotificationResponse getNotifications() throws IOException {
        return gson.fromJson(get("notifications?viewer_id=" + viewerId()), NotificationResponse.class);
    }

    /**
     * Answers the id already encoded, so callers append it as is; with nobody signed in, viewer_id
     * is sent with no value.
     */
    private static String viewerId() {
        PicUser viewer = PicAuth.getInstance().getCurrentUser();
        return viewer != null ? Uri.encode(viewer.getId()) : "";
    }

    /**
     * Sends a request without a body to a full URL and answers the body of its 200 answer.
     */
    private static String request(String method, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method);
        try {
            // The status is read before the body; any status other than 200, other 2xx codes
            // included, throws with the method, URL and status.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + url + " answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every failure, so the connection is always disconnected.
            connection.disconnect();
        }
    }

    /**
     * @return the sticker packs of the store, with their stickers; never null
     */
    public static List<PCBundle> getBundles() throws IOException {
        List<PCBundle> bundles = gson.fromJson(get("bundles"), new TypeToken<List<PCBundle>>() {
        }.getType());
        return bundles != null ? bundles : new ArrayList<PCBundle>();
    }

    static String getBaseUrl() {
        // Read on every call, so a changed setting applies from the next request on.
        String baseUrl = ConfigPreferences.getPreferences(PicCollageUtils.getContext())
                .getString(PREF_BASE_URL, DEFAULT_BASE_URL);
        // Adds a missing trailing slash so paths join cleanly: a base ending in api becomes api/,
        // giving api/bundles for getBundles.
        return baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
    }

    private static String get(String path) throws IOException {
        // Every relative API path goes through here, so all of them share the base URL and the 200
        // rule.
        return request("GET", getBaseUrl() + path);
    }
}
