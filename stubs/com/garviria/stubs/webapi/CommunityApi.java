/*
 * Stand-in for the community part of the app's web API (its servers can't be had here), served by WebApiServer: the
 * users, their collages, likes, echoes and follows, and the notifications they make, held here and changed by the
 * app's follows, so later answers show them. The collages users post through POST /posts are their posts too.
 * Answers are for the viewer named by viewer_id (the signed-in user; empty when nobody is):
 *   GET /users/ID                              the user, as {id, display_name, profile_image_url, website,
 *                                              followers_count, following_count, following, blocked, is_me}
 *   GET /users/ID/posts|likes|echoes?page=N    a page of the user's posts, liked collages or echoes, newest first,
 *                                              as {collages: {photos: [collage]}, next_page_url, promotion}; a
 *                                              collage is {id, user, like_num, echoes_num, thumbnail_image_url,
 *                                              medium_image_url, large_image_url, created_time}; the first page
 *                                              carries the first promotion banner
 *   POST|DELETE /users/ID/followers            the viewer follows or unfollows the user; answers the user
 *   GET /users/ID/followers|followings         the users who follow the user, or whom the user follows
 *   GET /collages/ID/echoes?page=N             a page of the collage's echoes
 *   GET /collages/ID.png, /avatars/ID.png      a collage's image, a user's picture
 *   GET /notifications                         the viewer's notifications, newest first, as {notifications: {list:
 *                                              [{type: follow|like|echo, user, collage, text, created_time}]}}; the
 *                                              text marks names with <user> and <collage>, unescaped
 * Every query takes viewer_id=V.
 */
package com.garviria.stubs.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommunityApi {
    /** How many collages one feed page holds. */
    static final int PAGE = 6;

    static class User {
        final String id;
        final String name;
        final String website;
        final Color color;

        User(String id, String name, String website, Color color) {
            this.id = id;
            this.name = name;
            this.website = website;
            this.color = color;
        }
    }

    static class Collage {
        final String id;
        final String userId;
        /** The collage this one answers, or null. */
        final String echoOf;
        final long createdTime;

        Collage(String id, String userId, String echoOf, long createdTime) {
            this.id = id;
            this.userId = userId;
            this.echoOf = echoOf;
            this.createdTime = createdTime;
        }
    }

    /** A like or a follow: who did it to what, and when. */
    static class Link {
        final String from;
        final String to;
        final long time;

        Link(String from, String to, long time) {
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    private final WebApiServer server;
    private final long now = System.currentTimeMillis() / 1000;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Collage> collages = new ArrayList<>();
    private final List<Link> likes = new ArrayList<>();
    private final List<Link> follows = new ArrayList<>();
    private final List<Link> blocks = new ArrayList<>();

    CommunityApi(WebApiServer server) {
        this.server = server;
        // User 1 is the one the app's sign-in stand-in signs in.
        addUser(new User("1", "Collage fan", "", new Color(0x90, 0xA4, 0xAE)));
        addUser(new User("2", "Amy", "https://amy.example.com", new Color(0xF0, 0x62, 0x92)));
        // A name with a bare "&", which the notification text carries unescaped.
        addUser(new User("3", "Ben & Jo", "", new Color(0x4D, 0xB6, 0xAC)));
        addUser(new User("4", "Dan", "", new Color(0x79, 0x86, 0xCB)));
        for (int i = 1; i <= 8; i++) {
            collages.add(new Collage("a" + i, "2", null, minutesAgo(600 - i * 10)));
        }
        collages.add(new Collage("b1", "3", null, minutesAgo(500)));
        collages.add(new Collage("b2", "3", null, minutesAgo(400)));
        collages.add(new Collage("b3", "3", "a1", minutesAgo(300)));
        collages.add(new Collage("f1", "1", "a2", minutesAgo(200)));
        collages.add(new Collage("d1", "4", null, minutesAgo(100)));
        likes.add(new Link("1", "a1", minutesAgo(190)));
        likes.add(new Link("1", "b1", minutesAgo(180)));
        likes.add(new Link("2", "b1", minutesAgo(170)));
        likes.add(new Link("3", "a1", minutesAgo(160)));
        likes.add(new Link("3", "a2", minutesAgo(150)));
        likes.add(new Link("2", "f1", minutesAgo(140)));
        likes.add(new Link("3", "f1", minutesAgo(130)));
        follows.add(new Link("1", "2", minutesAgo(120)));
        follows.add(new Link("2", "1", minutesAgo(110)));
        follows.add(new Link("3", "1", minutesAgo(90)));
        follows.add(new Link("3", "2", minutesAgo(80)));
        // Dan has blocked user 1.
        blocks.add(new Link("4", "1", minutesAgo(70)));
    }

    void register() {
        server.handle("/users/", this::answerUsers);
        server.handle("/collages/", this::answerCollages);
        server.handle("/avatars/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                User user = users.get(WebApiServer.lastSegment(exchange).replace(".png", ""));
                if (user == null) {
                    notFound(exchange);
                } else {
                    WebApiServer.send(exchange, 200, "image/png", WebApiServer.solidPng(96, 96, user.color));
                }
            }
        });
        server.handle("/notifications", this::answerNotifications);
    }

    private synchronized void answerUsers(HttpExchange exchange) throws IOException {
        String[] path = segments(exchange);
        String viewer = viewer(exchange);
        User user = path.length > 1 ? users.get(path[1]) : null;
        if (user == null) {
            notFound(exchange);
        } else if (path.length == 2) {
            WebApiServer.sendJson(exchange, userJson(user, viewer));
        } else if ("followers".equals(path[2]) && !"GET".equals(exchange.getRequestMethod())) {
            if (viewer.isEmpty() || viewer.equals(user.id) || !users.containsKey(viewer)) {
                WebApiServer.send(exchange, 400, "text/plain", "no viewer to follow".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Link follow = find(follows, viewer, user.id);
            if ("POST".equals(exchange.getRequestMethod()) && follow == null) {
                follows.add(new Link(viewer, user.id, System.currentTimeMillis() / 1000));
            } else if ("DELETE".equals(exchange.getRequestMethod()) && follow != null) {
                follows.remove(follow);
            }
            WebApiServer.sendJson(exchange, userJson(user, viewer));
        } else if ("followers".equals(path[2]) || "followings".equals(path[2])) {
            boolean followers = "followers".equals(path[2]);
            StringBuilder json = new StringBuilder("[");
            for (Link follow : follows) {
                if ((followers ? follow.to : follow.from).equals(user.id)) {
                    json.append(json.length() > 1 ? "," : "")
                            .append(userJson(users.get(followers ? follow.from : follow.to), viewer));
                }
            }
            WebApiServer.sendJson(exchange, json.append(']').toString());
        } else if ("posts".equals(path[2]) || "likes".equals(path[2]) || "echoes".equals(path[2])) {
            answerFeed(exchange, feed(user.id, path[2]), viewer, true);
        } else {
            notFound(exchange);
        }
    }

    private synchronized void answerCollages(HttpExchange exchange) throws IOException {
        String[] path = segments(exchange);
        if (path.length == 2 && path[1].endsWith(".png")) {
            Collage collage = collage(path[1].replace(".png", ""));
            if (collage == null) {
                notFound(exchange);
            } else {
                WebApiServer.send(exchange, 200, "image/png", WebApiServer.solidPng(300, 300, users.get(collage.userId).color));
            }
        } else if (path.length == 3 && "echoes".equals(path[2]) && collage(path[1]) != null) {
            List<Collage> echoes = new ArrayList<>();
            for (Collage collage : collages) {
                if (path[1].equals(collage.echoOf)) {
                    echoes.add(collage);
                }
            }
            answerFeed(exchange, newestFirst(echoes), viewer(exchange), false);
        } else {
            notFound(exchange);
        }
    }

    private synchronized void answerNotifications(HttpExchange exchange) throws IOException {
        String viewer = viewer(exchange);
        List<String> items = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        for (Link follow : follows) {
            if (follow.to.equals(viewer)) {
                add(items, times, follow.time, "follow", users.get(follow.from), null,
                        "<user>" + users.get(follow.from).name + "</user> started following you", viewer);
            }
        }
        for (Link like : likes) {
            Collage collage = collage(like.to);
            if (collage != null && collage.userId.equals(viewer)) {
                add(items, times, like.time, "like", users.get(like.from), collage,
                        "<user>" + users.get(like.from).name + "</user> liked your <collage>collage</collage>", viewer);
            }
        }
        for (Collage echo : collages) {
            Collage original = echo.echoOf != null ? collage(echo.echoOf) : null;
            if (original != null && original.userId.equals(viewer)) {
                add(items, times, echo.createdTime, "echo", users.get(echo.userId), echo,
                        "<user>" + users.get(echo.userId).name + "</user> echoed your <collage>collage</collage>",
                        viewer);
            }
        }
        // Newest first.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        order.sort(Comparator.comparing((Integer i) -> times.get(i)).reversed());
        StringBuilder json = new StringBuilder("{\"notifications\":{\"list\":[");
        for (int i = 0; i < order.size(); i++) {
            json.append(i > 0 ? "," : "").append(items.get(order.get(i)));
        }
        WebApiServer.sendJson(exchange, json.append("]}}").toString());
    }

    private void add(List<String> items, List<Long> times, long time, String type, User user, Collage collage,
                     String text, String viewer) {
        times.add(time);
        items.add("{\"type\":" + WebApiServer.quote(type) + ",\"user\":" + userJson(user, viewer)
                + (collage != null ? ",\"collage\":" + collageJson(collage, viewer) : "")
                + ",\"text\":" + WebApiServer.quote(text) + ",\"created_time\":" + time + "}");
    }

    /**
     * The user's posts (the collages that answer none, and what the user posted through POST /posts), liked
     * collages (latest like first) or echoes, newest first.
     */
    private List<Collage> feed(String userId, String kind) {
        List<Collage> feed = new ArrayList<>();
        if ("likes".equals(kind)) {
            List<Link> liked = new ArrayList<>();
            for (Link like : likes) {
                if (like.from.equals(userId)) {
                    liked.add(like);
                }
            }
            liked.sort(Comparator.comparingLong((Link like) -> like.time).reversed());
            for (Link like : liked) {
                feed.add(collage(like.to));
            }
            return feed;
        }
        for (Collage collage : allCollages()) {
            if (collage.userId.equals(userId) && ("echoes".equals(kind) == (collage.echoOf != null))) {
                feed.add(collage);
            }
        }
        return newestFirst(feed);
    }

    private void answerFeed(HttpExchange exchange, List<Collage> feed, String viewer, boolean withPromotion)
            throws IOException {
        String pageParam = WebApiServer.query(exchange).get("page");
        int page = pageParam == null ? 1 : Integer.parseInt(pageParam);
        StringBuilder json = new StringBuilder("{\"collages\":{\"photos\":[");
        int first = (page - 1) * PAGE;
        for (int i = first; i < feed.size() && i < first + PAGE; i++) {
            json.append(i > first ? "," : "").append(collageJson(feed.get(i), viewer));
        }
        json.append("]}");
        if (first + PAGE < feed.size()) {
            String url = server.getBaseUrl() + exchange.getRequestURI().getPath().substring(1)
                    + "?viewer_id=" + viewer + "&page=" + (page + 1);
            json.append(",\"next_page_url\":").append(WebApiServer.quote(url));
        }
        if (withPromotion && page == 1 && !server.promotions.isEmpty()) {
            WebApiServer.Promotion promotion = server.promotions.get(0);
            json.append(",\"promotion\":{\"id\":").append(WebApiServer.quote(promotion.id))
                    .append(",\"banner_url\":")
                    .append(WebApiServer.quote(server.getBaseUrl() + "banners/" + promotion.id + ".png"))
                    .append(",\"click_url\":").append(WebApiServer.quote(promotion.clickUrl)).append('}');
        }
        WebApiServer.sendJson(exchange, json.append('}').toString());
    }

    private String userJson(User user, String viewer) {
        int followers = 0;
        int followings = 0;
        for (Link follow : follows) {
            followers += follow.to.equals(user.id) ? 1 : 0;
            followings += follow.from.equals(user.id) ? 1 : 0;
        }
        return "{\"id\":" + WebApiServer.quote(user.id)
                + ",\"display_name\":" + WebApiServer.quote(user.name)
                + ",\"profile_image_url\":" + WebApiServer.quote(server.getBaseUrl() + "avatars/" + user.id + ".png")
                + ",\"website\":" + WebApiServer.quote(user.website)
                + ",\"followers_count\":" + followers
                + ",\"following_count\":" + followings
                + ",\"following\":" + (find(follows, viewer, user.id) != null)
                + ",\"blocked\":" + (find(blocks, user.id, viewer) != null)
                + ",\"is_me\":" + user.id.equals(viewer) + "}";
    }

    private String collageJson(Collage collage, String viewer) {
        int likeNum = 0;
        for (Link like : likes) {
            likeNum += like.to.equals(collage.id) ? 1 : 0;
        }
        int echoesNum = 0;
        for (Collage echo : collages) {
            echoesNum += collage.id.equals(echo.echoOf) ? 1 : 0;
        }
        String image = collage.id.startsWith("post-")
                ? server.getBaseUrl() + "posts/" + collage.id.substring("post-".length()) + ".png"
                : server.getBaseUrl() + "collages/" + collage.id + ".png";
        return "{\"id\":" + WebApiServer.quote(collage.id)
                + ",\"user\":" + userJson(users.get(collage.userId), viewer)
                + ",\"like_num\":" + likeNum
                + ",\"echoes_num\":" + echoesNum
                + ",\"thumbnail_image_url\":" + WebApiServer.quote(image)
                + ",\"medium_image_url\":" + WebApiServer.quote(image)
                + ",\"large_image_url\":" + WebApiServer.quote(image)
                + ",\"created_time\":" + collage.createdTime + "}";
    }

    /**
     * The collages held here and those the users posted through POST /posts (by known users).
     */
    private List<Collage> allCollages() {
        List<Collage> all = new ArrayList<>(collages);
        synchronized (server.posts) {
            for (WebApiServer.Post post : server.posts) {
                if (users.containsKey(post.userId)) {
                    all.add(new Collage("post-" + post.id, post.userId, null, post.createdTime));
                }
            }
        }
        return all;
    }

    private Collage collage(String id) {
        for (Collage collage : allCollages()) {
            if (collage.id.equals(id)) {
                return collage;
            }
        }
        return null;
    }

    private void addUser(User user) {
        users.put(user.id, user);
    }

    private long minutesAgo(int minutes) {
        return now - minutes * 60L;
    }

    private static List<Collage> newestFirst(List<Collage> list) {
        list.sort(Comparator.comparingLong((Collage collage) -> collage.createdTime).reversed());
        return list;
    }

    private static Link find(List<Link> links, String from, String to) {
        for (Link link : links) {
            if (link.from.equals(from) && link.to.equals(to)) {
                return link;
            }
        }
        return null;
    }

    private static String viewer(HttpExchange exchange) {
        String viewer = WebApiServer.query(exchange).get("viewer_id");
        return viewer != null ? viewer : "";
    }

    private static String[] segments(HttpExchange exchange) {
        return exchange.getRequestURI().getPath().substring(1).split("/");
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        WebApiServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
