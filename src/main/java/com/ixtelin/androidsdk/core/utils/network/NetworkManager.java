/*
 * Sends the SDK's HTTP requests through a lazily created single worker thread, so requests run one
 * after another in the order they were queued. initialize must run first: it keeps the application
 * context and reads the server override, which resolve later applies to every URL. getData,
 * postData and gzipAndPostData each build a body and headers, then hand off to makeRequest.
 * makeRequest queues a task that resolves the URL, calls execute and delivers the NetworkResponse
 * to the callback on that worker thread. release shuts the thread down, and the next makeRequest
 * starts a new one.
 */
package com.ixtelin.androidsdk.core.utils.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ixtelin.androidsdk.core.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * Makes the SDK's HTTP requests one at a time on its own thread and reports each to its callback
 * there.
 *
 * The server addresses written in the SDK (https://api.service.example and
 * https://config.sdk.example) are replaced by the setting "ixtelin.server.url" when it is set:
 * a system property, else a meta-data of the same name in the app's manifest (e.g.
 * "http://127.0.0.1:8080").
 */
public class NetworkManager {

    /**
     * Key looked up both as a system property and as manifest meta-data.
     */
    public static final String SERVER_URL_SETTING = "ixtelin.server.url";
    private static final String TAG = "NetworkManager";
    /**
     * Prefixes that resolve swaps for serverUrl, tried in this order.
     */
    private static final String[] SDK_HOSTS = {"https://api.service.example", "https://config.sdk.example"};

    private Context context;
    /**
     * Null means no override, so URLs are used as given.
     */
    private String serverUrl;
    /**
     * Created on first makeRequest and cleared by release; guarded by this object's lock through
     * the synchronized methods.
     */
    private ExecutorService executor;

    public void initialize(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held for the manager's lifetime.
        this.context = context.getApplicationContext();
        // The system property wins; the manifest is read only when the property is absent.
        serverUrl = System.getProperty(SERVER_URL_SETTING);
        if (serverUrl == null) {
            try {
                ApplicationInfo info = this.context.getPackageManager().getApplicationInfo(
                        this.context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                // A manifest without meta-data, or without this key, leaves serverUrl null.
                serverUrl = metaData != null ? metaData.getString(SERVER_URL_SETTING) : null;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
    }

    public boolean isNetworkAvailable() {
        // Before initialize there is no context to ask, so the network is reported as unavailable.
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // False when there is no active network, or when it exists but is not connected.
        return info != null && info.isConnected();
    }

    public void getData(String url, IxtelinNetworkCallback callback) {
        // GET sends no body and no extra headers.
        makeRequest(url, null, null, "GET", callback);
    }

    public void postData(String data, String url, IxtelinNetworkCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        // The body is the UTF-8 bytes of data; a null data throws here, on the caller's thread.
        makeRequest(url, data.getBytes(StandardCharsets.UTF_8), headers, "POST", callback);
    }

    public void gzipAndPostData(String data, String url, IxtelinNetworkCallback callback) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Content-Encoding", "gzip");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream before toByteArray, which finishes the
        // compressed output.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // On a compression failure the callback runs at once on the caller's thread with the
            // no-reply response (code 0), and nothing is queued.
            callback.onComplete(new NetworkResponse(0, null, 0));
            return;
        }
        makeRequest(url, bytes.toByteArray(), headers, "POST", callback);
    }

    /**
     * Queues the request; params are sent as request headers.
     */
    public synchronized void makeRequest(final String url, final byte[] body, final HashMap params,
                                         final String method, final IxtelinNetworkCallback callback) {
        // Creation sits inside the synchronized method, so two callers cannot each create an
        // executor.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "IxtelinNetwork");
                // A daemon thread does not keep the process alive while it waits for work.
                thread.setDaemon(true);
                return thread;
            });
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // URL resolution happens on the worker thread, using whatever serverUrl holds when
                // the task runs.
                NetworkResponse response = execute(resolve(url), body, params, method);
                try {
                    callback.onComplete(response);
                } catch (Exception e) {
                    // An exception thrown by the callback is logged with the URL instead of
                    // escaping into the executor's thread.
                    Logger.e(TAG, "Callback failed for " + url, e);
                }
            }
        });
    }

    /**
     * Lets queued requests finish, then ends the request thread; the next request starts a new one.
     */
    public synchronized void release() {
        if (executor != null) {
            // shutdown lets tasks already queued finish but accepts no new ones; nulling the field
            // makes the next makeRequest build a fresh executor.
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * If serverUrl is S and url is the first SDK host followed by "/events", the result is S
     * followed by "/events". Only the first matching host is replaced, and a URL matching no host
     * is returned unchanged.
     */
    private String resolve(String url) {
        if (serverUrl != null) {
            for (String host : SDK_HOSTS) {
                if (url.startsWith(host)) {
                    return serverUrl + url.substring(host.length());
                }
            }
        }
        return url;
    }

    /**
     * Returns code 0 with an empty body when the connection or transfer throws an IOException;
     * otherwise returns the HTTP status, the body text and the Date header.
     */
    private NetworkResponse execute(String url, byte[] body, Map<String, String> headers, String method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Connecting and reading each get up to 15 seconds before an IOException ends the
            // request.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                // Output is enabled only when there is a body, so a GET stays without one.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            // Status 400 and above is read from the error stream, which can be null; the body text
            // then stays empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = "";
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                in.close();
                // Bytes are collected in full before decoding, so a multi-byte UTF-8 character
                // split across 4096-byte reads is not broken.
                text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            // getDate is 0 when the reply has no Date header.
            return new NetworkResponse(code, text, connection.getDate());
        } catch (IOException e) {
            Logger.w(TAG, "Request failed: " + url + " " + e.getMessage());
            return new NetworkResponse(0, null, 0);
        } finally {
            if (connection != null) {
                // Runs on success and on failure, so each request's connection is always
                // disconnected.
                connection.disconnect();
            }
        }
    }
}
