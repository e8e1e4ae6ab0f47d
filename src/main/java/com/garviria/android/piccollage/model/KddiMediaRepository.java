/*
 * Wraps the remote album server's REST API, using a scribe OAuthService built by create for the
 * base URL in the settings. signIn trades an authorization code for a KddiToken and writes its
 * three parts to the settings. Every later request rebuilds that token with getToken and signs
 * with it, so requests depend on an earlier signIn. fetchAlbums and fetchMediaList go through get,
 * which turns a non-200 or empty answer into IOException, and Gson parses the body.
 * fetchDownloadResponse and getMediaUrl hand their raw results to the caller.
 */
package com.garviria.android.piccollage.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.garviria.android.piccollage.controller.kddi.KddiApi;
import com.garviria.android.piccollage.controller.kddi.KddiToken;
import com.garviria.android.piccollage.model.gson.Album;
import com.garviria.android.piccollage.model.gson.Media;
import com.garviria.android.piccollage.model.gson.MediaList;
import com.garviria.android.piccollage.util.PicCollageUtils;
import com.garviria.android.piccollage.util.network.MultipartReader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.piccollage.util.config.ConfigPreferences;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

import java.io.IOException;
import java.util.List;

/**
 * The user's KDDI (au) cloud albums and photos, on the KDDI server whose base URL is the setting
 * {@link #PREF_BASE_URL}. Requests carry the OAuth2 token of the sign-in, kept in the app's settings. Calls block, so
 * callers run them off the main thread.
 */
public class KddiMediaRepository {
    /** The app setting that holds the KDDI server's base URL. */
    public static final String PREF_BASE_URL = "pref_kddi_base_url";
    static final String DEFAULT_BASE_URL = "http://127.0.0.1:8081/";
    private static final String PREF_ACCESS_TOKEN = "kddi_access_token";
    private static final String PREF_REFRESH_TOKEN = "kddi_refresh_token";
    private static final String PREF_EXPIRES_AT = "kddi_token_expires_at";

    /** A thumbnail part of a batch download is at most 4 MB. */
    public static final MultipartReader.Config parserConfig = new MultipartReader.Config(4 * 1024 * 1024);

    private static final Gson gson = new Gson();

    private final SharedPreferences preferences;
    private final String baseUrl;
    private final OAuthService service;

    private KddiMediaRepository(SharedPreferences preferences, String baseUrl) {
        this.preferences = preferences;
        this.baseUrl = baseUrl;
        // KddiApi receives the same base URL that the requests below are built on.
        service = new ServiceBuilder().provider(new KddiApi(baseUrl)).apiKey(KddiApi.CLIENT_ID)
                .apiSecret(KddiApi.CLIENT_SECRET).callback(KddiApi.CALLBACK).build();
    }

    public static KddiMediaRepository create(Context context) {
        SharedPreferences preferences = ConfigPreferences.getPreferences(context);
        String baseUrl = preferences.getString(PREF_BASE_URL, DEFAULT_BASE_URL);
        return new KddiMediaRepository(preferences, baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
    }

    /**
     * The sign-in page the user approves the app on; it answers the callback URL with a code for {@link #signIn}.
     */
    public String getAuthorizationUrl() {
        // OAuth 2.0 has no request token, so null is passed here and in signIn.
        return service.getAuthorizationUrl(null);
    }

    /**
     * Whether a token that has not expired is kept.
     */
    public boolean isSignedIn() {
        KddiToken token = getToken();
        // A missing token counts as signed out. So does a saved token that has expired, and it is
        // not refreshed here.
        return token != null && !token.isExpired();
    }

    /**
     * Trades the sign-in page's code for a token and keeps it.
     */
    public void signIn(String code) {
        // getAccessToken blocks on the network. The cast requires the service to return a
        // KddiToken; any other Token class throws ClassCastException.
        KddiToken token = (KddiToken) service.getAccessToken(null, new Verifier(code));
        // commit writes to disk before returning, unlike apply.
        preferences.edit()
                .putString(PREF_ACCESS_TOKEN, token.getToken())
                .putString(PREF_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(PREF_EXPIRES_AT, token.getExpiresAt())
                .commit();
    }

    private KddiToken getToken() {
        // Only the access token decides whether a token exists; when absent, the refresh token and
        // expiry fall back to null and 0.
        String accessToken = preferences.getString(PREF_ACCESS_TOKEN, null);
        return accessToken == null ? null : new KddiToken(accessToken,
                preferences.getString(PREF_REFRESH_TOKEN, null), preferences.getLong(PREF_EXPIRES_AT, 0));
    }

    public List<Album> fetchAlbums() throws IOException {
        return gson.fromJson(get("albums"), new TypeToken<List<Album>>() {
        }.getType());
    }

    /**
     * One page of the album's photos; pages are numbered from 1.
     */
    public MediaList fetchMediaList(String albumId, int page) throws IOException {
        // Uri.encode escapes slashes and spaces, so any album id stays a single path segment.
        return PicCollageUtils.fromJson(get("albums/" + Uri.encode(albumId) + "/media?page=" + page), MediaList.class);
    }

    /**
     * Asks for the images of the photos in the given size ("medium" for thumbnails) at once: the answer is a
     * multipart body, first a JSON part naming each photo's file, then one image part per photo.
     */
    public Response fetchDownloadResponse(List<Media> mediaList, String size) {
        // Ids are joined with commas and no leading one, so ids 3, 8 and 11 become "3,8,11".
        StringBuilder ids = new StringBuilder();
        for (Media media : mediaList) {
            ids.append(ids.length() > 0 ? "," : "").append(media.getId());
        }
        OAuthRequest request = new OAuthRequest(Verb.POST, baseUrl + "media/download");
        request.addBodyParameter("ids", ids.toString());
        request.addBodyParameter("size", size);
        // Unlike get, this does not check the status; the caller reads the code and the multipart
        // body itself.
        service.signRequest(getToken(), request);
        return request.send();
    }

    /**
     * The URL of the photo's full image, which the image loaders read.
     */
    public String getMediaUrl(String mediaId) {
        Token token = getToken();
        // The token goes in the query string as access_token, so loaders that fetch a plain URL
        // need no request signing.
        return baseUrl + "media/" + Uri.encode(mediaId) + "?access_token=" + Uri.encode(token.getToken());
    }

    private String get(String path) throws IOException {
        OAuthRequest request = new OAuthRequest(Verb.GET, baseUrl + path);
        service.signRequest(getToken(), request);
        Response response = request.send();
        // Any status other than 200, including other 2xx codes, becomes an IOException naming the
        // path and the code.
        if (response.getCode() != 200) {
            throw new IOException("GET " + path + " answered " + response.getCode());
        }
        String body = response.getBody();
        // An empty body is also a failure, because Gson would otherwise return null for it instead
        // of a list or MediaList.
        if (TextUtils.isEmpty(body)) {
            throw new IOException("GET " + path + " answered nothing");
        }
        return body;
    }
}
