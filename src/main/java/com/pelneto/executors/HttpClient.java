/*
 * Keeps two lazily built statics: the OkHttpClient that every request goes through and a
 * four-thread task executor. getInstance also makes sure the executor exists, so code that reaches
 * HttpClient.executor through getInstance always finds it set, while code that reads the static
 * field directly has to call init first. execute turns a RequestConfig's URL, headers, referrer,
 * method and body into an OkHttp request and waits for the reply on the calling thread. cancelAll
 * works on the same shared client, so it also reaches calls that execute is waiting on.
 */
package com.pelneto.executors;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client: one shared OkHttpClient (resolving through CustomDns), a blocking
 * execute for a RequestConfig that returns the body and status code as a NameCount, and the
 * executor that the app's network tasks run on.
 */
public class HttpClient {

    private static HttpClient instance;
    /**
     * Shared so that every request reuses one connection pool and resolver; it is built on the
     * first getClient call.
     */
    private static OkHttpClient client;

    /**
     * Pool the network AsyncTasks run on; set by init().
     */
    public static Executor executor;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        init();
        return instance;
    }

    /**
     * Creates the task pool if it does not exist yet: four threads, idle ones kept for a minute.
     */
    public static synchronized void init() {
        if (executor == null) {
            // Core and maximum size are both four, so a fifth task waits in the unbounded queue
            // instead of starting a new thread.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
            // Lets even the core threads end after 60 idle seconds, so an idle app keeps no pool
            // threads alive.
            pool.allowCoreThreadTimeOut(true);
            executor = pool;
        }
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // The 30-second connect and read limits apply to each step; execute adds a deadline
            // for the whole call on top of them.
            client = new OkHttpClient.Builder()
                    .dns(new CustomDns())
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Cancels every call the shared client has queued or running.
     */
    public static void cancelAll() {
        // This also reaches synchronous calls blocked in execute; they fail with an IOException,
        // and execute returns null for them.
        getClient().dispatcher().cancelAll();
    }

    /**
     * The value sent as the Referer of a request to uri: the hex SHA-256 of the URI's text.
     */
    public static String sign(String uri) {
        if (uri == null) return null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // %064x pads with leading zeros, so the result is always 64 hex characters even when
            // the digest starts with zero bytes; signum 1 keeps the number non-negative.
            return String.format("%064x", new BigInteger(1, md.digest(uri.getBytes("UTF-8"))));
        } catch (Exception e) {
            // Any failure, such as a missing algorithm or charset, yields null instead of
            // throwing.
            return null;
        }
    }

    /**
     * Runs the request on the calling thread. Returns the body text as the name and the HTTP
     * status as the count, or null when no response arrived (bad URL, no connection, timeout).
     */
    public NameCount execute(RequestConfig config) {
        try {
            Request.Builder builder = new Request.Builder().url(config.url);
            // A raw map; String.valueOf turns each key and value into text, so a null value is
            // sent as the text "null".
            Map headers = config.buildHeaders();
            for (Iterator it = headers.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                builder.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            // A null or empty referrer adds no Referer header.
            if (!TextUtils.isEmpty(config.referrer)) {
                builder.addHeader("Referer", config.referrer);
            }
            if ("GET".equalsIgnoreCase(config.method)) {
                builder.get();
            } else {
                // Every other method gets a body, an empty one if none was set, because OkHttp
                // requires a body for POST and PUT; the null media type means the body adds no
                // Content-Type.
                builder.method(config.method.toUpperCase(), RequestBody.create(null, config.body == null ? "" : config.body));
            }
            Call call = getClient().newCall(builder.build());
            // A deadline for the whole call, covering DNS, connect, write and read; it applies
            // only to this call, and 0 means no limit.
            call.timeout().timeout(config.timeoutSeconds, TimeUnit.SECONDS);
            Response response = call.execute();
            try {
                // The status is kept whatever it is, so a 404 still returns a NameCount and
                // callers must check the count.
                return new NameCount(response.body() != null ? response.body().string() : null, response.code());
            } finally {
                // Releases the connection back to the pool even when reading the body throws.
                response.close();
            }
        } catch (IOException | IllegalArgumentException e) {
            Log.w("HttpClient", "request failed: " + config.url, e);
            return null;
        }
    }
}
