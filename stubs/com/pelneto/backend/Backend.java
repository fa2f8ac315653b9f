// Stand-in for the app's backend, the API host that com.pelneto.config.ApiConfig points at
// (system property pelneto.api.url): no such server is served here, so this small HTTP server on
// this machine answers the paths the app calls, from its data (backend-data.json) and from what
// clients send. A path it has no route for gets 404 and is logged.
package com.pelneto.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in (JDK httpserver): answers the paths and parameters the app builds, from the
 * stories, topics, sources, users, magazines and comments of backend-data.json, and keeps what
 * clients send (likes, favourites, follows, blocks, comments, magazines, settings, profile, device
 * registrations, notifications, reports, shares, drafts, uploads, analytics events) in memory and
 * answers from it. Sign-in (authors/signin) signs in the account that a provider vouched for,
 * named in the request: the data's user with that phone number or provider account, or a new
 * user; each request is answered for the user of the session its PLAY_SESSION cookie carries
 * (none: anonymous) until sign-out ends that session.
 *
 * Start: java com.pelneto.backend.Backend [port]   (data file: backend-data.json beside this
 * class, or the path in the system property pelneto.backend.data).
 */
public class Backend {

    private final HttpServer server;
    private final Map<String, Map> stories = new LinkedHashMap<>();
    private final Map<String, Map> topics = new LinkedHashMap<>();
    private final Map<String, Map> sources = new LinkedHashMap<>();
    private final Map<String, Map> users = new LinkedHashMap<>();
    private final Map<String, Map> magazines = new LinkedHashMap<>();
    private final List<Map> comments = new ArrayList<>();

    /** The user and the session of the request being answered (null: anonymous, none). */
    private String user;
    private String session;
    private int sessions;
    /** Each session handed out, with its user (null for an anonymous one). */
    private final Map<String, String> sessionUsers = new HashMap<>();
    /** Each device registration (settings/register), under the session it was answered with. */
    private final Map<String, Map<String, String>> devices = new HashMap<>();
    private final Set<String> verifiedDevices = new HashSet<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Set<String>> sets = new HashMap<>();
    private final Map<String, Map<String, String>> settings = new HashMap<>();
    private final Map<String, Map<String, String>> profiles = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<Object> events = new ArrayList<>();
    private final List<Map<String, String>> notifications = new ArrayList<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> cardActions = new ArrayList<>();
    /** The stories pushed as notifications: the data's "pushed" list, then each one sent. */
    private final Set<String> pushed = new LinkedHashSet<>();
    /** Each user's drafts (articles/save), by article id. */
    private final Map<String, Map<String, Map>> drafts = new HashMap<>();
    private final Map ads = new HashMap(), app = new HashMap();
    private final Map<String, Map> offers = new HashMap<>();
    private final Map<String, Map<String, String>> answers = new HashMap<>();

    private Backend(int port, Map data) throws IOException {
        index(data.get("stories"), "i", stories);
        index(data.get("topics"), "topicId", topics);
        index(data.get("sources"), "sourceId", sources);
        index(data.get("users"), "id", users);
        index(data.get("magazines"), "mID", magazines);
        for (Object c : (List) data.get("comments")) comments.add(new LinkedHashMap((Map) c));
        if (data.get("cards") != null) offers.putAll((Map) data.get("cards"));
        if (data.get("pushed") != null) pushed.addAll((List) data.get("pushed"));
        if (data.get("ads") != null) ads.putAll((Map) data.get("ads"));
        if (data.get("app") != null) app.putAll((Map) data.get("app"));
        for (Map m : magazines.values()) {
            m.put("stories", new ArrayList((List) m.get("stories")));
            m.put("followers", new LinkedHashSet((List) m.get("followers")));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static void index(Object list, String key, Map<String, Map> into) {
        for (Object o : (List) list) into.put(String.valueOf(((Map) o).get(key)), new LinkedHashMap((Map) o));
    }

    /** Starts on a loopback port (0: any free one) with the shipped data. */
    public static Backend start(int port) throws IOException {
        return new Backend(port, (Map) Json.parse(readData()));
    }

    private static String readData() throws IOException {
        String path = System.getProperty("pelneto.backend.data");
        if (path != null) return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        try (InputStream in = Backend.class.getResourceAsStream("backend-data.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(new File("stubs/com/pelneto/backend/backend-data.json").toPath()), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + b.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** The user a request with this Cookie header is answered for; null: anonymous. */
    public synchronized String userOf(String cookie) {
        return sessionUsers.get(sessionOf(cookie));
    }

    /** The ids kept for a user under a name: favourites, likes are per story. */
    public synchronized Set<String> set(String who, String name) {
        return new LinkedHashSet<>(setOf(who, name));
    }

    public synchronized boolean isLiked(String who, String hash) {
        return likes.containsKey(hash) && likes.get(hash).contains(who);
    }

    public synchronized List<Object> events() {
        return new ArrayList<>(events);
    }

    public synchronized Map<String, String> settings(String who) {
        return new HashMap<>(settings.getOrDefault(String.valueOf(who), Collections.emptyMap()));
    }

    /** A user's record as the app gets it at sign-in, with the profile fields sent since. */
    public synchronized Map profile(String who) {
        return new LinkedHashMap(profileOf(who));
    }

    /** A user's answers to the special cards (rate, share): the card and the value sent. */
    public synchronized Map<String, String> cardAnswers(String who) {
        return new HashMap<>(answers.getOrDefault(String.valueOf(who), Collections.emptyMap()));
    }

    public synchronized List<Map<String, String>> notifications() {
        return new ArrayList<>(notifications);
    }

    public synchronized Map magazine(String id) {
        return magazines.get(id);
    }

    public synchronized int uploadCount() {
        return uploads.size();
    }

    /** Whether the device with this id has been verified (authors/verify, after registering). */
    public synchronized boolean isVerified(String deviceId) {
        return verifiedDevices.contains(deviceId);
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            Object reply;
            synchronized (this) {
                session = sessionOf(ex.getRequestHeaders().getFirst("Cookie"));
                user = sessionUsers.get(session);
                reply = route(path, q, body, ex);
            }
            if (reply instanceof Integer) {
                ex.sendResponseHeaders((Integer) reply, -1);
            } else if (reply instanceof Object[]) {
                Object[] status = (Object[]) reply;
                send(ex, (Integer) status[0], "application/json", Json.write(status[1]).getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) reply);
            } else if (reply instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", Json.write(map("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String path, Map<String, String> q, byte[] body, HttpExchange ex) {
        if (path.startsWith("/buzz/")) return buzzPage(path.substring(6), q.get("l"));
        if (path.startsWith("/media/") && !path.equals("/media/jrn/image/upload")) {
            byte[] b = uploads.get(path.substring(7));
            return b != null ? b : (Object) 404;
        }
        switch (path) {
            case "/notification/send":
                return sendNotification(q);
            case "/report":
                return report(q);
            case "/api/v3/feed":
            case "/api/v3/feed/geo":
            case "/api/v3/vzcache/feed":
            case "/api/feed":
            case "/api/v3/buzz":
                return feed(q);
            case "/api/v2/magazine/stories/get":
                return magazineFeed(q);
            case "/api/v2/authors/hashes/published/get":
                return published(q);
            case "/api/v2/stories/sync":
            case "/api/v3/stories/sync":
                return map("d", map("stL", wire(split(q.get("stI")))));
            case "/api/v2/hashes/likes/update/geo":
                return like(q);
            case "/api/updatefavourites":
                return favourite(q);
            case "/api/updatesources":
                return follow(q, "sources");
            case "/api/updatetopics":
                return follow(q, "topics");
            case "/api/blockedsources": {
                String who = q.getOrDefault("aNI", user);
                List<Map> blocked = pick(sources, String.join(",", setOf(who, "blockedsources")));
                blocked.addAll(pick(topics, String.join(",", setOf(who, "blockedtopics"))));
                return map("d", map("tpL", blocked));
            }
            case "/api/v2/authors/followstatus/update":
                return followAuthor(q);
            case "/api/v2/authors/block/update":
                return blockAuthor(q);
            case "/api/v2/authors/get":
                return map("d", map("aL", authors(q.containsKey("aNI") ? split(q.get("aNI")) : users.keySet())));
            // The lists below are of user ids; the app reads the authors themselves from authors/get.
            case "/api/v2/authors/veoozusers/get":
                return appUsers(q.get("aNI"));
            case "/api/v2/authors/followers/get":
                return map("d", map("aL", new ArrayList<>(followersOf(q.getOrDefault("aNI", user)))));
            case "/api/v2/authors/following/get":
            case "/api/v2/authors/friends/get":
                return map("d", map("aL", new ArrayList<>(setOf(q.getOrDefault("aNI", user), "authors"))));
            case "/api/v2/authors/blockedby/get":
                return map("d", map("bbL", new ArrayList<>(blockersOf(q.getOrDefault("aNI", user)))));
            case "/api/v2/authors/initialdata/get":
                return map("d", map("aL", new ArrayList<>(userSet("authors")), "bbL", new ArrayList<>(blockersOf(user))));
            case "/api/v3/comment/get":
                return map("d", map("cmtL", commentsFor(q)));
            case "/api/v3/comment/ids/get": {
                List<Map> list = commentsFor(q);
                List<Object> ids = new ArrayList<>();
                for (Map c : list) ids.add(c.get("i"));
                return map("d", map("cmtIDL", ids, "cmtL", list));
            }
            case "/api/v3/comment/post":
                return postComment(q);
            case "/api/v2/magazine/list":
                return magazineList(q);
            case "/api/v2/magazine/get":
                return map("d", map("mzL", magazinesWire(q.containsKey("mID") ? split(q.get("mID")) : ownedBy(q.getOrDefault("aNI", user)))));
            case "/api/v2/magazine/followers/get": {
                Map m = magazines.get(q.get("mID"));
                return map("d", map("mFO", authors(m == null ? Collections.emptySet() : (Collection) m.get("followers"))));
            }
            case "/api/v2/magazine/followstatus/update":
                return magazineFollow(q);
            case "/api/v2/topics/get":
                return map("d", map("tpL", pick(topics, q.get("tpI"))));
            case "/api/v2/sources/get":
                return map("d", map("tpL", pick(sources, q.get("tpI"))));
            case "/api/v2/topics/list":
            case "/api/v2/topics/list/wl":
            case "/api/v3/topics/list":
                return topicList(q);
            case "/api/v2/suggestions/search":
            case "/api/v2/topics/suggestions":
            case "/api/v2/sources/suggestions":
            case "/api/v2/authors/suggestions":
                return suggestions(path, q);
            case "/api/v3/settings/register":
                userMap(settings).putAll(q);
                devices.put(session(), q);
                return map("data", map("PLAY_SESSION", session, "isVerified", verifiedDevices.contains(q.get("deviceId"))));
            case "/api/v3/settings/update":
                userMap(settings).putAll(q);
                return map("data", new LinkedHashMap(userMap(settings)));
            case "/api/v2/authors/signin":
                return signIn(q.get("provider"), q.get("account"));
            case "/api/v2/authors/signout":
                sessionUsers.remove(session);
                user = null;
                return map("data", map("PLAY_SESSION", newSession(null)));
            case "/api/v2/authors/verify": {
                // The app sends nothing but its session: the device registered with it is verified
                // when the session's user has a phone number.
                Map<String, String> device = devices.get(session);
                if (device == null) return new Object[]{401, map("error", "no device registered with this session")};
                Object phone = user == null ? null : profileOf(user).get("phoneNumber");
                if (phone == null) return new Object[]{400, map("error", "no phone number to verify")};
                verifiedDevices.add(device.get("deviceId"));
                return map("data", map("isVerified", true, "deviceId", device.get("deviceId"), "phoneNumber", phone));
            }
            case "/api/profile/update":
                if (user == null) return map("error", true, "status", 401, "data", map());
                userMap(profiles).putAll(q);
                return map("error", false, "status", 200, "data", profileOf(user));
            case "/api/updateemail": {
                Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
                if (user == null) return map("eUS", false, "eUSC", 401);
                userMap(profiles).put("email", form.get("email"));
                return map("eUS", true, "eUSC", 200);
            }
            case "/api/updatevzuid": {
                Map<String, String> form = query(new String(body, StandardCharsets.UTF_8));
                if (user == null) return map("vUUS", false, "vUUSC", 401);
                return updateUserId(form.getOrDefault("vuId", ""), form.getOrDefault("cVuId", ""));
            }
            case "/media/jrn/image/upload":
                if (user == null) return new Object[]{401, map("error", "not signed in")};
                return upload(body, ex.getRequestHeaders().getFirst("Content-Type"));
            case "/api/v2/authors/articles/publish":
                if (user == null) return new Object[]{401, map("error", "not signed in")};
                return publish((Map) Json.parse(new String(body, StandardCharsets.UTF_8)));
            case "/api/v2/authors/articles/save":
            case "/api/v2/authors/articles/delete":
            case "/api/v2/authors/articles/sync":
                if (user == null) return new Object[]{401, map("error", "not signed in")};
                return drafts(path.substring(25), (List) ((Map) Json.parse(new String(body, StandardCharsets.UTF_8))).get("d"));
            case "/api/v2/authors/articles/get": {
                Map<String, Map> own = drafts.getOrDefault(String.valueOf(user), Collections.emptyMap());
                List<Map> asked = new ArrayList<>();
                for (String id : split(q.containsKey("aId") ? q.get("aId") : q.get("mAId"))) if (own.containsKey(id)) asked.add(own.get(id));
                return map("d", map("arL", asked));
            }
            case "/api/v3/specialcards/updateStatus": {
                Map offered = offers.getOrDefault(String.valueOf(user), Collections.emptyMap());
                if (!offered.containsKey(q.get("crdt"))) return new Object[]{404, map("error", "no " + q.get("crdt") + " card was offered")};
                userMap(answers).put(q.get("crdt"), q.get("strrat"));
                return map("data", map("card", q.get("crdt"), "answer", q.get("strrat")));
            }
            case "/api/v2/card/action":
                // An app card shown or answered in a feed ("shown", "now", "no").
                if (q.get("h") == null || q.get("a") == null || q.get("c") == null) return new Object[]{400, map("error", "h, a and c are needed")};
                cardActions.add(q);
                return map("d", map("h", q.get("h"), "a", q.get("a"), "c", q.get("c")));
            case "/api/v2/vsc/get": {
                // Ads are not rebuilt: the data's settings for the kind of ad asked, and no ads.
                Map settings = (Map) ads.get(q.get("adType"));
                return settings == null ? 404 : map("d", new LinkedHashMap(settings));
            }
            case "/api/v2/app/update":
                // A version older than the data's latest of this app gets that update's title; the latest gets none.
                if (!"android".equals(q.get("platform")) || !String.valueOf(app.get("pm")).equals(q.get("pm"))) return 404;
                return map("d", older(q.get("appv"), (String) app.get("version")) ? map("ttl", app.get("ttl"), "version", app.get("version")) : null);
            case "/api/v2/user/personalize": {
                // The topics picked (a JSON list of ids) are followed for the request's user.
                List<Map> picked = pick(topics, String.join(",", split(q.get("topics"))));
                for (Map t : picked) userSet("topics").add((String) t.get("topicId"));
                return map("d", map("tpL", picked));
            }
            case "/api/v2/authors/private/update":
                // Whether the user's feed of this type (fT) is public (iP).
                if (user == null) return new Object[]{401, map("error", "not signed in")};
                userMap(settings).put("public" + q.get("fT"), String.valueOf(Boolean.parseBoolean(q.get("iP"))));
                return map("d", map("fT", q.get("fT"), "iP", Boolean.parseBoolean(q.get("iP"))));
            case "/api/toss":
                return share(q);
            case "/api/forgotpassword":
                return forgotPassword(query(new String(body, StandardCharsets.UTF_8)).get("email"));
            case "/api/v2/analytics/events":
                events.addAll((List) Json.parse(new String(body, StandardCharsets.UTF_8)));
                return map("data", map("received", true));
            default:
                if (path.matches("/api/v2/magazine/stories/(add|remove|copy)")) return magazineStories(path.substring(25), q);
                if (path.matches("/api/v2/magazine/(create|update|delete)")) return magazineUpdate(path.substring(17), q);
                System.err.println("backend stand-in: no route for " + ex.getRequestMethod() + " " + ex.getRequestURI());
                return 404;
        }
    }

    // ---- feeds

    private Object feed(Map<String, String> q) {
        String type = q.getOrDefault("pageType", "foryou");
        String lang = q.containsKey("langEdition") ? q.get("langEdition") : q.get("l");
        List<String> hashes = new ArrayList<>();
        Set<String> favs = userSet("favourites");
        // The social feed holds the stories of the magazines the user follows; following none, the default: every magazine's.
        boolean followsMagazines = false;
        for (Map m : magazines.values()) followsMagazines |= ((Collection) m.get("followers")).contains(user);
        for (Map s : newestFirst()) {
            String h = (String) s.get("i");
            boolean keep;
            switch (type) {
                case "favourite": keep = favs.contains(h); break;
                case "likedstories": keep = likes.containsKey(h) && likes.get(h).contains(q.getOrDefault("aNI", user)); break;
                case "followingmzfeed": keep = inMagazine(h, followsMagazines); break;
                case "appnotifications": keep = pushed.contains(h); break;
                case "sharedwithmz": keep = userSet("sharedwith").contains(h); break;
                case "topic": case "topicbuzz": case "nativebuzz": case "topicvideos":
                    keep = inTopic(s, q.get("topicId")); break;
                case "source": keep = String.valueOf(s.get("sNid")).equals(q.get("sourceId")); break;
                case "storybuzz": keep = h.equals(q.get("link")) || String.valueOf(q.get("link")).equals(s.get("about")); break;
                case "sourcerelatedstories": keep = !h.equals(q.get("link")) && sameSource(h, q.get("link")); break;
                case "news360": keep = !h.equals(q.get("link")) && sharesTopic(h, q.get("link")); break;
                default: keep = true;
            }
            if (type.contains("buzz")) keep = keep && ("buzz".equals(s.get("kind")) || h.equals(q.get("link")));
            if (type.equals("topicvideos") || type.equals("topvideos")) keep = keep && s.get("vd") != null;
            if (keep && lang != null && !type.equals("favourite") && !lang.equals(s.get("lang"))) keep = false;
            if (keep && !type.equals("favourite") && blocked(s)) keep = false;
            if (keep) hashes.add(h);
        }
        hashes = page(hashes, q);
        String checksum = checksum(hashes);
        boolean forYou = type.endsWith("foryou") || type.equals("fl");
        Map cards = new HashMap();
        if (forYou) offerCards(cards);
        // 304 only for an unchanged answer: the stories', and no card the user has yet to answer.
        if (checksum.equals(q.get("checksum")) && !cards.containsValue(true)) return 304;
        Map data = map("hashes", hashes);
        if (q.get("topicId") != null && topics.containsKey(q.get("topicId"))) data.put("topic", topics.get(q.get("topicId")));
        if (q.get("sourceId") != null && sources.containsKey(q.get("sourceId"))) data.put("topic", sources.get(q.get("sourceId")));
        Map out = map("data", data, "checksum", checksum);
        if (type.equals("followingmzfeed")) out.put("feedType", followsMagazines ? "user" : "default");
        if (forYou) {
            // A device with no country yet asks with the geo WORLD; a loopback caller has none of its own, so WORLD is what is detected.
            if ("WORLD".equals(q.get("geo"))) out.put("dG", "WORLD");
            out.putAll(cards);
            trending(data, lang);
        }
        return out;
    }

    /** The topics of the language's stories, those of most stories first: their ids ("tT") and records ("tpL"). */
    private void trending(Map data, String lang) {
        Map<String, Integer> count = new HashMap<>();
        for (Map s : stories.values()) {
            if (lang != null && !lang.equals(s.get("lang"))) continue;
            for (Object t : (List) s.get("topics")) if (topics.containsKey(t)) count.merge((String) t, 1, Integer::sum);
        }
        List<String> ids = new ArrayList<>(count.keySet());
        ids.sort((a, b) -> count.get(b) - count.get(a));
        data.put("tT", ids);
        data.put("tpL", pick(topics, String.join(",", ids)));
    }

    /**
     * The special cards the data offers the signed-in user ("cards": user, card, seconds before it
     * shows), each until the user has answered it.
     */
    private void offerCards(Map out) {
        Map<String, Object> cards = offers.getOrDefault(String.valueOf(user), Collections.emptyMap());
        for (Map.Entry<String, Object> card : cards.entrySet()) {
            out.put(card.getKey() + "card", !userMap(answers).containsKey(card.getKey()));
            out.put("show" + card.getKey() + "cardtime", card.getValue());
        }
    }

    /** A reset link goes to an email of a known account: one in the data or one a user has set. */
    private Object forgotPassword(String email) {
        boolean known = false;
        for (Map u : users.values()) known |= String.valueOf(email).equalsIgnoreCase(String.valueOf(u.get("email")));
        for (Map<String, String> p : profiles.values()) known |= String.valueOf(email).equalsIgnoreCase(p.get("email"));
        if (!known) return map("success", false, "status", 404, "data", map("message", "No account uses " + email));
        return map("success", true, "status", 200, "data", map("message", "A link to reset your password was sent to " + email));
    }

    /** A story pushed to every registered device: kept for the notification feed; the answer names it and the devices. */
    private Object sendNotification(Map<String, String> q) {
        Map s = stories.get(q.get("link"));
        if (s == null) return 404;
        notifications.add(q);
        pushed.add((String) s.get("i"));
        return map("data", map("link", s.get("i"), "t", s.get("t"), "devices", devices.size()));
    }

    /** A user's report of a story: kept; the answer counts the story's reports. */
    private Object report(Map<String, String> q) {
        Map s = stories.get(q.get("link"));
        if (s == null) return 404;
        Map<String, String> r = new LinkedHashMap<>(q);
        r.put("by", user);
        reports.add(r);
        int n = 0;
        for (Map<String, String> o : reports) if (o.get("link").equals(q.get("link"))) n++;
        return map("data", map("link", s.get("i"), "reports", n));
    }

    /** The app's users that the one asked about may follow: not themselves, nor those they follow or block. */
    private Object appUsers(String who) {
        if (!users.containsKey(who)) return 404;
        List<String> out = new ArrayList<>();
        for (String id : users.keySet()) {
            if (!id.equals(who) && !setOf(who, "authors").contains(id) && !setOf(who, "blockedauthors").contains(id)) out.add(id);
        }
        return map("d", map("aL", out));
    }

    /**
     * A new user id, with the user id screen's codes: 20 empty, 21 no confirmation, 22 the two
     * differ, 23 not only letters, digits and _, 24 another user holds it (with a free one, vUUST).
     */
    private Object updateUserId(String id, String confirmed) {
        int code = id.isEmpty() ? 20 : confirmed.isEmpty() ? 21 : !id.equals(confirmed) ? 22 : !id.matches("[a-zA-Z0-9_]+") ? 23 : heldByOther(id) ? 24 : 0;
        if (code == 24) {
            String free = id;
            for (int n = 1; heldByOther(free); n++) free = id + n;
            return map("vUUS", false, "vUUSC", 24, "vUUST", free);
        }
        if (code != 0) return map("vUUS", false, "vUUSC", code);
        userMap(profiles).put("vuId", id);
        return map("vUUS", true, "vUUSC", 200);
    }

    private boolean heldByOther(String id) {
        for (String u : users.keySet()) {
            if (!u.equals(user) && id.equalsIgnoreCase(String.valueOf(profileOf(u).get("vuId")))) return true;
        }
        return false;
    }

    /** Whether version v (dotted numbers) is older than the other. */
    private static boolean older(String v, String than) {
        String[] a = String.valueOf(v).split("\\."), b = than.split("\\.");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int x = k < a.length ? Integer.parseInt(a[k]) : 0, y = k < b.length ? Integer.parseInt(b[k]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    /** A story (hash) or magazine (mID) shared with users (shrTo): kept for each known recipient. */
    private Object share(Map<String, String> q) {
        if (user == null) return new Object[]{401, map("error", "not signed in")};
        boolean story = q.containsKey("hash");
        String what = story ? q.get("hash") : q.get("mID");
        if (!(story ? stories : magazines).containsKey(what)) return 404;
        List<String> to = new ArrayList<>();
        for (String id : split(q.get("shrTo"))) if (users.containsKey(id)) to.add(id);
        if (to.isEmpty()) return new Object[]{400, map("error", "no known recipient")};
        for (String id : to) setOf(id, story ? "sharedwith" : "sharedmagazines").add(what);
        return map("d", map("shrTo", to));
    }

    /**
     * The user's drafts: save keeps each article sent (by its id, aId), delete drops them; sync
     * compares the app's list (ids, last shown times) with the kept ones: current (cUAL), changed
     * since (mDAL), to fetch (fDAL), deleted (dAL).
     */
    private Object drafts(String action, List sent) {
        Map<String, Map> own = drafts.computeIfAbsent(user, k -> new LinkedHashMap<>());
        Map<String, Map> byId = new LinkedHashMap<>();
        for (Object o : sent) {
            if (((Map) o).get("aId") == null) return new Object[]{400, map("error", "an article without aId")};
            byId.put((String) ((Map) o).get("aId"), (Map) o);
        }
        List<String> ids = new ArrayList<>(byId.keySet());
        if (action.equals("save")) {
            for (Map a : byId.values()) own.put((String) a.get("aId"), new LinkedHashMap(a));
            return map("d", map("cUAL", ids));
        }
        if (action.equals("delete")) {
            ids.retainAll(own.keySet());
            own.keySet().removeAll(ids);
            return map("d", map("dAL", ids));
        }
        List<String> current = new ArrayList<>(), changed = new ArrayList<>(), deleted = new ArrayList<>(), fetch = new ArrayList<>(own.keySet());
        fetch.removeAll(ids);
        for (String id : ids) {
            if (!own.containsKey(id)) deleted.add(id);
            else if (lastShown(own.get(id)) > lastShown(byId.get(id))) changed.add(id);
            else current.add(id);
        }
        return map("d", map("cUAL", current, "mDAL", changed, "fDAL", fetch, "dAL", deleted));
    }

    private static long lastShown(Map article) {
        return ((Number) article.getOrDefault("aLST", 0)).longValue();
    }

    private Object magazineFeed(Map<String, String> q) {
        Map m = magazines.get(q.get("mID"));
        if (m == null) return 404;
        List hashes = new ArrayList((List) m.get("stories"));
        String checksum = checksum(hashes);
        if (checksum.equals(q.get("checksum"))) return 304;
        return map("d", map("mHL", hashes), "c", checksum);
    }

    private Object published(Map<String, String> q) {
        String author = q.getOrDefault("aNI", user);
        List<String> hashes = new ArrayList<>();
        for (Map s : newestFirst()) if (String.valueOf(s.get("author")).equals(author)) hashes.add((String) s.get("i"));
        String checksum = checksum(hashes);
        return map("d", map("stL", Collections.singletonList(map("hL", hashes))), "checksum", checksum);
    }

    private List<Map> newestFirst() {
        List<Map> list = new ArrayList<>(stories.values());
        list.sort((a, b) -> Long.compare(((Number) b.get("ts")).longValue(), ((Number) a.get("ts")).longValue()));
        return list;
    }

    private static List<String> page(List<String> hashes, Map<String, String> q) {
        int count = q.containsKey("feedItemCount") ? Integer.parseInt(q.get("feedItemCount")) : hashes.size();
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        int from = Math.min(hashes.size(), (page - 1) * count);
        return new ArrayList<>(hashes.subList(from, Math.min(hashes.size(), from + count)));
    }

    private boolean blocked(Map s) {
        if (userSet("blockedsources").contains(s.get("sNid")) || userSet("blockedauthors").contains(s.get("author"))) return true;
        for (Object t : (List) s.get("topics")) if (userSet("blockedtopics").contains(t)) return true;
        return false;
    }

    /** Whether a magazine the user follows holds the story; any magazine, when not onlyFollowed. */
    private boolean inMagazine(String hash, boolean onlyFollowed) {
        for (Map m : magazines.values()) {
            if ((!onlyFollowed || ((Collection) m.get("followers")).contains(user)) && ((List) m.get("stories")).contains(hash)) return true;
        }
        return false;
    }

    /** A topic is named by its id or, for a topic the app makes from searched text, by its name in lower case. */
    private boolean inTopic(Map story, String id) {
        for (Object t : (List) story.get("topics")) {
            Map topic = topics.get(t);
            if (t.equals(id) || topic != null && String.valueOf(topic.get("topicName")).toLowerCase(Locale.ROOT).equals(id)) return true;
        }
        return false;
    }

    private boolean sameSource(String hash, String other) {
        Map a = stories.get(hash), b = stories.get(other);
        return a != null && b != null && String.valueOf(a.get("sNid")).equals(b.get("sNid"));
    }

    private boolean sharesTopic(String hash, String other) {
        Map a = stories.get(hash), b = stories.get(other);
        return a != null && b != null && !Collections.disjoint((List) a.get("topics"), (List) b.get("topics"));
    }

    private static String checksum(List hashes) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.join(",", hashes).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (int k = 0; k < 8; k++) b.append(String.format("%02x", d[k]));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stories in the app's wire format, with like, comment and share counts from what was sent; a
     * story the data marks withdrawn (taken down, still in the feeds' lists) is not served.
     */
    private List<Map> wire(Collection<String> hashes) {
        List<Map> out = new ArrayList<>();
        for (String h : hashes) {
            Map s = stories.get(h);
            if (s == null || Boolean.TRUE.equals(s.get("withdrawn"))) continue;
            Map w = new LinkedHashMap(s);
            w.put("lC", likes.containsKey(h) ? likes.get(h).size() : 0);
            w.put("cC", commentsOn(h).size());
            w.put("sN", s.get("sN"));
            // The story's source record: the app keeps "so" as the story's source (never absent).
            w.put("so", sources.getOrDefault(String.valueOf(s.get("sNid")), map()));
            // The card type travels in bits 8-12 of the flags "m" (CardType VIDEO is 8).
            if ("video".equals(s.get("kind"))) w.put("m", 8 << 8);
            if ("story".equals(s.get("kind"))) w.put("m", 3 << 8); // NEWS is 3
            if ("buzz".equals(s.get("kind"))) w.put("m", 2 << 8); // BUZZ is 2
            if ("photo".equals(s.get("kind"))) w.put("m", 4 << 8); // PHOTO is 4
            if ("jrn_photo".equals(s.get("kind"))) w.put("m", 19 << 8); // JRN_PHOTO is 19
            // A top story (shown on the top news card) has flag bit 24 set.
            if (Boolean.TRUE.equals(s.get("top"))) w.put("m", ((Number) w.getOrDefault("m", 0)).intValue() | 1 << 24);
            // A story with a 360 coverage (the other stories on its topics) has flag bit 14 set.
            if (Boolean.TRUE.equals(s.get("v360"))) w.put("m", ((Number) w.getOrDefault("m", 0)).intValue() | 1 << 14);
            out.add(w);
        }
        return out;
    }

    // ---- likes, favourites, follows, blocks

    private Object like(Map<String, String> q) {
        String h = q.get("hashes");
        if (!stories.containsKey(h)) return 404;
        Set<String> who = likes.computeIfAbsent(h, k -> new LinkedHashSet<>());
        if (q.getOrDefault("action", "").startsWith("un")) who.remove(user);
        else who.add(user);
        return map("data", map(h, wire(Collections.singletonList(h)).get(0)));
    }

    private Object favourite(Map<String, String> q) {
        Set<String> favs = userSet("favourites");
        for (String h : split(q.get("hashes"))) {
            if ("remove".equalsIgnoreCase(q.get("action")) || "unsave".equalsIgnoreCase(q.get("action"))) favs.remove(h);
            else if (stories.containsKey(h)) favs.add(h);
        }
        return map("data", map("hashes", new ArrayList<>(favs)));
    }

    private Object follow(Map<String, String> q, String kind) {
        String action = q.getOrDefault("action", "");
        String what = kind.equals("sources") ? "sources" : "topics";
        Set<String> target = userSet(action.toLowerCase(Locale.ROOT).contains("block") ? "blocked" + what : what);
        for (String id : split(q.get(kind))) {
            if (action.startsWith("un") || action.startsWith("unBlock")) target.remove(id);
            else target.add(id);
        }
        return map("data", map(what, new ArrayList<>(userSet(what)), "blocked" + what, new ArrayList<>(userSet("blocked" + what))));
    }

    private Object followAuthor(Map<String, String> q) {
        String id = q.containsKey("fA") ? q.get("fA") : q.get("ufA");
        if (!users.containsKey(id)) return map("d", map("sc", 0));
        if (q.containsKey("fA")) userSet("authors").add(id);
        else userSet("authors").remove(id);
        return map("d", map("sc", 1, "aFC", followersOf(id).size(), "aFoC", setOf(id, "authors").size(), "aVUId", id));
    }

    private Object blockAuthor(Map<String, String> q) {
        String id = q.containsKey("bA") ? q.get("bA") : q.get("ubA");
        if (q.containsKey("bA")) userSet("blockedauthors").add(id);
        else userSet("blockedauthors").remove(id);
        return map("d", map("sc", 1));
    }

    private Set<String> followersOf(String id) {
        Set<String> out = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : sets.entrySet()) {
            if (e.getKey().endsWith("/authors") && e.getValue().contains(id)) out.add(e.getKey().substring(0, e.getKey().length() - 8));
        }
        return out;
    }

    private Set<String> blockersOf(String id) {
        Set<String> out = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : sets.entrySet()) {
            if (e.getKey().endsWith("/blockedauthors") && e.getValue().contains(id)) out.add(e.getKey().substring(0, e.getKey().indexOf('/')));
        }
        return out;
    }

    private List<Map> authors(Collection<String> ids) {
        List<Map> out = new ArrayList<>();
        for (String id : ids) {
            Map u = users.get(id);
            if (u == null) continue;
            Map p = profiles.get(id);
            out.add(map("aId", id, "aN", p != null && p.get("dispName") != null ? p.get("dispName") : u.get("name"),
                    "aFC", followersOf(id).size(), "aFoC", setOf(id, "authors").size()));
        }
        return out;
    }

    // ---- comments

    private List<Map> commentsOn(String link) {
        List<Map> out = new ArrayList<>();
        for (Map c : comments) if (String.valueOf(c.get("link")).equals(link)) out.add(c);
        return out;
    }

    private List<Map> commentsFor(Map<String, String> q) {
        List<Map> list = commentsOn(q.containsKey("link") ? q.get("link") : q.get("mID"));
        if (q.containsKey("cmtid")) {
            List<Map> one = new ArrayList<>();
            for (Map c : list) if (c.get("i").equals(q.get("cmtid"))) one.add(c);
            return one;
        }
        return list;
    }

    private Object postComment(Map<String, String> q) {
        String link = q.containsKey("link") ? q.get("link") : q.get("mID");
        if (link == null || user == null) return map("d", map("sc", 0));
        Map c = map("i", "c" + (comments.size() + 1), "link", link, "author", user, "ts", System.currentTimeMillis());
        if (q.containsKey("url")) c.put("l", q.get("url"));
        if (q.containsKey("cmtid")) c.put("replyTo", q.get("cmtid"));
        if (q.containsKey("CT")) c.put("t", q.get("CT"));
        comments.add(c);
        return map("d", map("sc", 1, "cC", commentsOn(link).size(), "cmt", c));
    }

    // ---- magazines

    private Object magazineList(Map<String, String> q) {
        String owner = q.getOrDefault("aNI", user);
        List<String> followed = new ArrayList<>();
        for (Map m : magazines.values()) if (((Collection) m.get("followers")).contains(owner)) followed.add((String) m.get("mID"));
        List<String> own = ownedBy(owner);
        List<String> all = new ArrayList<>(own);
        all.addAll(followed);
        return map("d", map("mIDL", own, "fMIDL", followed, "mzL", magazinesWire(all)), "checksum", checksum(all));
    }

    private List<String> ownedBy(String owner) {
        List<String> out = new ArrayList<>();
        for (Map m : magazines.values()) if (String.valueOf(m.get("owner")).equals(owner)) out.add((String) m.get("mID"));
        return out;
    }

    private List<Map> magazinesWire(Collection<String> ids) {
        List<Map> out = new ArrayList<>();
        for (String id : ids) {
            Map m = magazines.get(id);
            if (m == null) continue;
            Map w = new LinkedHashMap(m);
            w.put("followers", new ArrayList((Collection) m.get("followers")));
            w.put("vuid", m.get("owner"));
            out.add(w);
        }
        return out;
    }

    private Object magazineUpdate(String action, Map<String, String> q) {
        Map m;
        if (action.equals("create")) {
            String id = "m" + (magazines.size() + 1) + "-" + Integer.toHexString(q.hashCode() & 0xffff);
            m = map("mID", id, "owner", user, "stories", new ArrayList(), "followers", new LinkedHashSet());
            magazines.put(id, m);
        } else {
            m = magazines.get(q.get("mID"));
            if (m == null) return map("d", map("sc", 0, "mztsc", 30));
            if (action.equals("delete")) {
                magazines.remove(q.get("mID"));
                return map("d", map("sc", 1, "mID", m.get("mID")));
            }
        }
        for (String k : new String[]{"mN", "mD", "mIP", "mSS", "mSB", "mCIMG", "mTAG", "mDG", "mWURL", "mFT", "mS", "mT"}) {
            if (q.containsKey(k)) m.put(k, q.get(k));
        }
        return map("d", map("sc", 1, "mID", m.get("mID")));
    }

    private Object magazineStories(String action, Map<String, String> q) {
        Map m = magazines.get(q.get("mID"));
        String h = q.get("mSID");
        if (m == null || h == null || !stories.containsKey(h)) return map("d", map("sc", 0, "mzusc", 30));
        List list = (List) m.get("stories");
        if (action.equals("remove")) list.remove(h);
        else if (!list.contains(h)) list.add(0, h);
        if (q.containsKey("mSCM")) m.put("comment:" + h, q.get("mSCM"));
        return map("d", map("sc", 1, "mID", m.get("mID"), "mHL", new ArrayList(list)));
    }

    private Object magazineFollow(Map<String, String> q) {
        Map m = magazines.get(q.containsKey("mFU") ? q.get("mFU") : q.get("mUFU"));
        if (m == null) return map("d", map("sc", 0, "mzusc", 30));
        if (q.containsKey("mFU")) ((Collection) m.get("followers")).add(user);
        else ((Collection) m.get("followers")).remove(user);
        return map("d", map("sc", 1, "mID", m.get("mID")));
    }

    // ---- topics, sources, search

    private static List<Map> pick(Map<String, Map> from, String ids) {
        List<Map> out = new ArrayList<>();
        for (String id : ids == null ? from.keySet() : split(ids)) if (from.containsKey(id)) out.add(from.get(id));
        return out;
    }

    private Object topicList(Map<String, String> q) {
        String lang = q.containsKey("langEdition") ? q.get("langEdition") : q.get("l");
        List<Map> list = new ArrayList<>();
        for (Map t : topics.values()) {
            if (lang != null && !lang.equals(t.get("lang"))) continue;
            Map w = new LinkedHashMap(t);
            w.put("isFollowed", userSet("topics").contains(t.get("topicId")));
            list.add(w);
        }
        List<String> ids = new ArrayList<>();
        for (Map t : list) ids.add((String) t.get("topicId"));
        return map("d", map("_main", ids, "tpL", list, "tbT", list, "mzL", magazinesWire(magazines.keySet()),
                "fMIDL", new ArrayList<>(magazines.keySet())), "checksum", checksum(ids));
    }

    private Object suggestions(String path, Map<String, String> q) {
        String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int limit = q.containsKey("c") ? Integer.parseInt(q.get("c")) : 10;
        List<Map> tp = new ArrayList<>(), so = new ArrayList<>(), au = new ArrayList<>();
        List<String> st = new ArrayList<>();
        if (!path.contains("sources") && !path.contains("authors"))
            for (Map t : topics.values()) if (matches(t.get("topicName"), text)) tp.add(t);
        if (!path.contains("topics") && !path.contains("authors"))
            for (Map s : sources.values()) if (matches(s.get("sourceName"), text)) so.add(s);
        if (!path.contains("topics") && !path.contains("sources"))
            for (Map u : users.values()) if (matches(u.get("name"), text)) au.addAll(authors(Collections.singletonList((String) u.get("id"))));
        if (path.contains("search"))
            for (Map s : newestFirst()) if (matches(s.get("t"), text)) st.add((String) s.get("i"));
        return map("d", map("tpL", cut(tp, limit), "soL", cut(so, limit), "aL", cut(au, limit), "hashes", cut(st, limit)));
    }

    private static boolean matches(Object name, String text) {
        return name != null && name.toString().toLowerCase(Locale.ROOT).contains(text);
    }

    private static List cut(List l, int n) {
        return new ArrayList(l.subList(0, Math.min(n, l.size())));
    }

    private Object buzzPage(String hash, String lang) {
        Map s = stories.get(hash);
        if (s == null) return 404;
        StringBuilder b = new StringBuilder("<html><body><h1>").append(s.get("t")).append("</h1><ul>");
        for (Map p : newestFirst()) {
            if ("buzz".equals(p.get("kind")) && hash.equals(p.get("about")) && (lang == null || lang.equals(p.get("lang")))) {
                b.append("<li>").append(p.get("t")).append("</li>");
            }
        }
        return b.append("</ul></body></html>").toString();
    }

    // ---- uploads

    private Object upload(byte[] body, String contentType) {
        byte[] data = body;
        if (contentType != null && contentType.contains("boundary=")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
            int end = text.indexOf("\r\n" + boundary, start);
            data = text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
        }
        String id = "img" + (uploads.size() + 1);
        uploads.put(id, data);
        return map("iU", baseUrl() + "/media/" + id);
    }

    /**
     * Each article a user publishes becomes a story of theirs, listed with what they published, in
     * the category sent (acat): a written story (it sends its content, aCJ) titled by its text
     * (aT), a photo (its image, aIMG) by its description (aD). The stand-in detects no language,
     * so the reply carries no link info ("arL") to confirm.
     */
    private Object publish(Map body) {
        for (Object o : (List) body.get("d")) {
            if (!((Map) o).containsKey("aCJ") && !((Map) o).containsKey("aIMG")) return new Object[]{400, map("error", "an article with neither content nor image")};
        }
        List<String> ids = new ArrayList<>();
        for (Object o : (List) body.get("d")) {
            Map a = (Map) o;
            boolean written = a.containsKey("aCJ");
            String id = String.format("a%015x", stories.size() + 1);
            stories.put(id, map("i", id, "t", written ? a.get("aT") : a.get("aD"), "img", a.get("aIMG"), "category", a.get("acat"),
                    "loc", a.get("aloc"), "lang", a.get("aL"), "ts", System.currentTimeMillis(), "author", user,
                    "kind", written ? "story" : "photo", "topics", new ArrayList()));
            ids.add(id);
        }
        return map("d", map("sc", 1, "arI", ids));
    }

    // ---- sessions

    /**
     * Signs in the account a provider vouched for: the data's user whose field of that provider
     * ("phone", "google", "facebook", "twitter") holds the account, else a new user with that
     * account, named by it. The reply hands back the user and a new session for it.
     */
    private Object signIn(String provider, String account) {
        if (!Arrays.asList("phone", "google", "facebook", "twitter").contains(provider) || account == null || account.isEmpty()) {
            return new Object[]{400, map("error", "a provider and its account are needed")};
        }
        String id = null;
        for (Map u : users.values()) if (account.equals(u.get(provider))) id = (String) u.get("id");
        if (id == null) {
            id = "u" + (users.size() + 1);
            users.put(id, map("id", id, "network", id, "name", account, provider, account));
        }
        user = id;
        session = newSession(id);
        return map("data", map("user", profileOf(id), "PLAY_SESSION", session));
    }

    private String newSession(String who) {
        String s = "s" + (++sessions) + "-" + (who == null ? "anonymous" : who);
        sessionUsers.put(s, who);
        return s;
    }

    /** The request's session, when its PLAY_SESSION cookie names one handed out and not ended. */
    private String sessionOf(String cookie) {
        if (cookie == null || !cookie.contains("PLAY_SESSION=")) return null;
        String s = cookie.substring(cookie.indexOf("PLAY_SESSION=") + 13).split(";")[0].replace("\"", "").trim();
        return sessionUsers.containsKey(s) ? s : null;
    }

    /** The request's session, or a new anonymous one when it has none. */
    private String session() {
        if (session == null) session = newSession(null);
        return session;
    }

    // ---- helpers

    private Set<String> userSet(String name) {
        return setOf(user, name);
    }

    private Set<String> setOf(String who, String name) {
        return sets.computeIfAbsent(who + "/" + name, k -> new LinkedHashSet<>());
    }

    /** A user as the app keeps its signed-in profile: the data's record with the fields sent since. */
    private Map profileOf(String id) {
        Map<String, String> sent = profiles.getOrDefault(id, new HashMap<>());
        Map out = new LinkedHashMap(users.getOrDefault(id, map("id", id)));
        out.put("phoneNumber", sent.getOrDefault("phoneNumber", (String) out.get("phone")));
        if (sent.containsKey("dispName")) out.put("name", sent.get("dispName"));
        if (sent.containsKey("bio")) out.put("description", sent.get("bio"));
        if (sent.containsKey("profImgUrl")) out.put("profImg", sent.get("profImgUrl"));
        // A field sent empty is cleared (the app sends an unset gender or birth date as "").
        for (String k : new String[]{"dispName", "email", "genderCode", "dob", "vuId"}) {
            if (sent.containsKey(k) && sent.get(k).isEmpty()) out.remove(k);
            else if (sent.containsKey(k)) out.put(k, sent.get(k));
        }
        return out;
    }

    private Map<String, String> userMap(Map<String, Map<String, String>> of) {
        return of.computeIfAbsent(String.valueOf(user), k -> new LinkedHashMap<>());
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) return out;
        for (String p : s.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            if (!p.trim().isEmpty()) out.add(p.trim());
        }
        return out;
    }

    static Map map(Object... kv) {
        Map m = new LinkedHashMap();
        for (int k = 0; k < kv.length; k += 2) m.put(kv[k], kv[k + 1]);
        return m;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            q.merge(k, v, (a, b) -> a + "," + b);
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
