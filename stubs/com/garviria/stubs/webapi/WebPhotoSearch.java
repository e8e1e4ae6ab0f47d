/*
 * Stand-in for the web photo search of the app's web API (its servers can't be had here), served by WebApiServer,
 * from the photos it holds (one-colour PNGs, each found by one keyword):
 *   GET /web_photos/keywords                 the keywords it suggests, as a JSON array of strings
 *   GET /web_photos/search?q=TERM            the photos whose keyword holds the term (in any case), as a JSON array
 *                                            of {id, thumbnail_image_url, original_image_url, page_url, width,
 *                                            height}; a photo whose size the search does not know has 0 for both
 *   GET /web_photos/ID.png, ID_thumb.png     a photo's image, and its thumbnail at a quarter of its size
 */
package com.garviria.stubs.webapi;

import com.sun.net.httpserver.HttpExchange;

import static com.garviria.stubs.webapi.WebApiServer.send;
import static com.garviria.stubs.webapi.WebApiServer.sendJson;
import static com.garviria.stubs.webapi.WebApiServer.solidPng;

import java.awt.Color;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;


class WebPhotoSearch {
    private static final String[] KEYWORDS = {"cat", "dog", "flower", "beach"};

    static class Photo {
        final String id;
        final String keyword;
        final int width;
        final int height;
        /** Whether the search tells the photo's size. */
        final boolean sizeKnown;
        final Color color;

        Photo(String id, String keyword, int width, int height, boolean sizeKnown, Color color) {
            this.id = id;
            this.keyword = keyword;
            this.width = width;
            this.height = height;
            this.sizeKnown = sizeKnown;
            this.color = color;
        }
    }

    private final List<Photo> photos = new ArrayList<>();
    private final WebApiServer server;

    private WebPhotoSearch(WebApiServer server) {
        this.server = server;
        photos.add(new Photo("cat-1", "cat", 400, 300, true, new Color(0xFF, 0xB7, 0x4D)));
        photos.add(new Photo("cat-2", "cat", 300, 400, true, new Color(0x90, 0xA4, 0xAE)));
        photos.add(new Photo("cat-3", "cat", 200, 200, false, new Color(0x6D, 0x4C, 0x41)));
        photos.add(new Photo("dog-1", "dog", 400, 400, true, new Color(0xA1, 0x88, 0x7F)));
        photos.add(new Photo("flower-1", "flower", 300, 300, true, new Color(0xF0, 0x62, 0x92)));
        photos.add(new Photo("beach-1", "beach", 400, 300, true, new Color(0x4F, 0xC3, 0xF7)));
    }

    /**
     * Serves the web photo search on the server.
     */
    static void addTo(WebApiServer server) {
        WebPhotoSearch search = new WebPhotoSearch(server);
        server.handle("/web_photos/", search::answer);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/web_photos/".length());
        if ("keywords".equals(name)) {
            StringBuilder json = new StringBuilder("[");
            for (String keyword : KEYWORDS) {
                json.append(json.length() > 1 ? "," : "").append('"').append(keyword).append('"');
            }
            sendJson(exchange, json.append(']').toString());
        } else if ("search".equals(name)) {
            answerSearch(exchange);
        } else {
            for (Photo photo : photos) {
                if (name.equals(photo.id + ".png")) {
                    send(exchange, 200, "image/png", solidPng(photo.width, photo.height, photo.color));
                    return;
                } else if (name.equals(photo.id + "_thumb.png")) {
                    send(exchange, 200, "image/png", solidPng(photo.width / 4, photo.height / 4, photo.color));
                    return;
                }
            }
            send(exchange, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void answerSearch(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String term = query != null && query.startsWith("q=")
                ? URLDecoder.decode(query.substring(2), "UTF-8").trim().toLowerCase(Locale.US) : "";
        String base = server.getBaseUrl() + "web_photos/";
        StringBuilder json = new StringBuilder("[");
        for (Photo photo : photos) {
            if (!term.isEmpty() && photo.keyword.contains(term)) {
                json.append(json.length() > 1 ? "," : "")
                        .append("{\"id\":\"").append(photo.id)
                        .append("\",\"thumbnail_image_url\":\"").append(base).append(photo.id).append("_thumb.png")
                        .append("\",\"original_image_url\":\"").append(base).append(photo.id).append(".png")
                        .append("\",\"page_url\":\"https://photos.example.com/").append(photo.id)
                        .append("\",\"width\":").append(photo.sizeKnown ? photo.width : 0)
                        .append(",\"height\":").append(photo.sizeKnown ? photo.height : 0).append('}');
            }
        }
        sendJson(exchange, json.append(']').toString());
    }
}
