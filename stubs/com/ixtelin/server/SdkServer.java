// Stand-in for the analytics SDK's servers (https://api.service.example and
// https://config.sdk.example), which are not served anywhere: a small HTTP server on this machine
// that answers the calls the SDK makes from its data (sdk-data.json) and what it received. A path
// it has no route for gets 404 and is logged.
package com.ixtelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK server stand-in. It answers from its data (sdk-data.json: each app's config with the
 * plugins' campaigns, and its client-event lists under "client_events"), what it was given (a
 * config or client-event lists PUT) and what it received: an app's config and client-event lists,
 * the enabled status (an app it has no config for is not enabled) and hashes derived from them,
 * the user data and chunks the SDK posts, and historic daily event counts computed from the
 * chunks it holds.
 *
 * Run: java -cp target/classes:android-all.jar com.ixtelin.server.SdkServer PORT, and point the
 * SDK at it with the setting ixtelin.server.url = http://127.0.0.1:PORT.
 */
public class SdkServer {

    private static final Pattern ENABLED = Pattern.compile("/v2/api/([^/]+)/sdk/enabled-status");
    private static final Pattern CONFIG = Pattern.compile("/v2/api/config/([^/]+)/android");
    private static final Pattern USER = Pattern.compile("/v2/api/user");
    private static final Pattern VALIDATE = Pattern.compile("/v2/sync/([^/]+)/client-events/validate");
    private static final Pattern CLIENT_EVENTS = Pattern.compile("/v2/sync/([^/]+)/client-events");
    private static final Pattern HISTORIC = Pattern.compile("/v1/sync/historic-data");
    private static final Pattern CHUNKS = Pattern.compile("/v2/api/([^/]+)/(chunks|gzip-chunks)");
    private static final Pattern LOGS = Pattern.compile("/v1/api/apps/([^/]+)/logs");

    private final HttpServer server;
    private final Map<String, JSONObject> configs = new HashMap<>();
    private final Map<String, JSONObject> clientEvents = new HashMap<>();
    private final List<JSONObject> chunks = new ArrayList<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private volatile boolean acceptChunks = true;

    private SdkServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on the loopback address; port 0 picks a free one.
     */
    public static SdkServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        SdkServer sdkServer = new SdkServer(httpServer);
        JSONObject data = data();
        for (java.util.Iterator<String> apps = data.keys(); apps.hasNext(); ) {
            String appId = apps.next();
            sdkServer.putConfig(appId, data.optJSONObject(appId));
        }
        httpServer.createContext("/", sdkServer::handle);
        httpServer.start();
        return sdkServer;
    }

    /**
     * The stand-in's own data, sdk-data.json beside this class (read from stubs/ when run from the
     * project folder): each app's config, with the plugins' campaigns. Empty when not found.
     */
    public static JSONObject data() throws IOException {
        InputStream in = SdkServer.class.getResourceAsStream("sdk-data.json");
        java.io.File file = new java.io.File("stubs/com/ixtelin/server/sdk-data.json");
        if (in == null && !file.exists()) {
            return new JSONObject();
        }
        try (InputStream data = in != null ? in : new java.io.FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = data.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        SdkServer sdkServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("SDK server stand-in on " + sdkServer.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Keeps the app's config (the "details" the SDK fetches), stamped with the hash of its content;
     * its client-event lists ("client_events"), when it has them, are kept apart.
     */
    public synchronized void putConfig(String appId, JSONObject config) {
        try {
            Object events = config.remove("client_events");
            if (events instanceof JSONObject) {
                putClientEvents(appId, new JSONObject(events.toString()));
            }
            config.remove("hash");
            config.put("hash", md5(config.toString()));
        } catch (JSONException ignore) {
        }
        configs.put(appId, config);
    }

    /**
     * Keeps the app's client-event lists (which events the SDK aggregates, stops on or counts as
     * actions), stamped with the hash of their content.
     */
    private void putClientEvents(String appId, JSONObject events) throws JSONException {
        events.remove("hash");
        events.put("hash", md5(events.toString()));
        clientEvents.put(appId, events);
    }

    /**
     * While false, chunk posts are refused with 503, as by a server that is down.
     */
    public void setAcceptChunks(boolean acceptChunks) {
        this.acceptChunks = acceptChunks;
    }

    /**
     * The chunks received for the app, in order.
     */
    public synchronized List<JSONObject> chunks(String appId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject entry : chunks) {
            if (appId.equals(entry.optString("app_id"))) {
                result.add(entry.optJSONObject("chunk"));
            }
        }
        return result;
    }

    /**
     * The user data posted for the app, in order.
     */
    public synchronized List<JSONObject> users(String appId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject entry : users) {
            if (appId.equals(entry.optString("app_id"))) {
                result.add(entry.optJSONObject("user"));
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        Matcher m;
        try {
            synchronized (this) {
                if ((m = ENABLED.matcher(path)).matches()) {
                    JSONObject config = configs.get(m.group(1));
                    JSONObject reply = new JSONObject();
                    reply.put("enabled", config != null && config.optBoolean("enable"));
                    reply.put("hash", config != null ? config.optString("hash") : "");
                    send(exchange, 200, reply);
                } else if ((m = CONFIG.matcher(path)).matches()) {
                    if ("PUT".equals(method)) {
                        putConfig(m.group(1), new JSONObject(readBody(exchange)));
                        send(exchange, 200, status());
                    } else if (configs.containsKey(m.group(1))) {
                        send(exchange, 200, new JSONObject().put("details", configs.get(m.group(1))));
                    } else {
                        send(exchange, 404, new JSONObject());
                    }
                } else if (USER.matcher(path).matches() && "POST".equals(method)) {
                    users.add(new JSONObject().put("app_id", first(query, "appId"))
                            .put("user", new JSONObject(readBody(exchange))));
                    send(exchange, 200, status());
                } else if ((m = VALIDATE.matcher(path)).matches()) {
                    JSONObject events = clientEvents.get(m.group(1));
                    if (events != null) {
                        send(exchange, 200, new JSONObject().put("hash", events.optString("hash")));
                    } else {
                        send(exchange, 404, new JSONObject());
                    }
                } else if ((m = CLIENT_EVENTS.matcher(path)).matches()) {
                    if ("PUT".equals(method)) {
                        putClientEvents(m.group(1), new JSONObject(readBody(exchange)));
                        send(exchange, 200, status());
                    } else if (clientEvents.containsKey(m.group(1))) {
                        send(exchange, 200, clientEvents.get(m.group(1)));
                    } else {
                        send(exchange, 404, new JSONObject());
                    }
                } else if (HISTORIC.matcher(path).matches()) {
                    send(exchange, 200, historicData(first(query, "appId"), first(query, "userId"),
                            query.containsKey("dates") ? query.get("dates") : new ArrayList<String>()));
                } else if ((m = CHUNKS.matcher(path)).matches() && "POST".equals(method)) {
                    if (!acceptChunks) {
                        send(exchange, 503, new JSONObject());
                        return;
                    }
                    chunks.add(new JSONObject().put("app_id", m.group(1)).put("day", today())
                            .put("chunk", new JSONObject(readBody(exchange))));
                    send(exchange, 200, status());
                } else if ((m = LOGS.matcher(path)).matches() && "POST".equals(method)) {
                    logs.add(new JSONObject().put("app_id", m.group(1)).put("logs", new JSONObject(readBody(exchange))));
                    send(exchange, 200, status());
                } else {
                    System.err.println("SDK server stand-in: no route for " + method + " " + exchange.getRequestURI());
                    send(exchange, 404, new JSONObject());
                }
            }
        } catch (JSONException e) {
            send(exchange, 400, new JSONObject());
        }
    }

    /**
     * Per asked day, how many times each app event name came in the user's chunks.
     */
    private JSONObject historicData(String appId, String userId, List<String> days) throws JSONException {
        JSONObject result = new JSONObject();
        for (JSONObject entry : chunks) {
            JSONObject chunk = entry.optJSONObject("chunk");
            String day = entry.optString("day");
            JSONObject device = chunk.optJSONObject("device_info");
            if (!entry.optString("app_id").equals(appId) || !days.contains(day)
                    || device == null || !device.optString("id").equals(userId)) {
                continue;
            }
            JSONArray events = chunk.optJSONObject("chunk_details").optJSONArray("app_events");
            for (int i = 0; events != null && i < events.length(); i++) {
                String name = events.optJSONObject(i).optString("name");
                JSONObject counts = result.optJSONObject(day);
                if (counts == null) {
                    counts = new JSONObject();
                    result.put(day, counts);
                }
                counts.put(name, counts.optInt(name) + 1);
            }
        }
        return result;
    }

    private static JSONObject status() throws JSONException {
        return new JSONObject().put("ixtelin_status", "IXTELIN_STATUS_SUCCESS");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, List<String>> parseQuery(String rawQuery) throws IOException {
        Map<String, List<String>> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return query;
    }

    private static String first(Map<String, List<String>> query, String key) {
        List<String> values = query.get(key);
        return values != null && !values.isEmpty() ? values.get(0) : "";
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
