package com.pelneto.backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.pelneto.StoreTestSupport;
import com.pelneto.config.ApiConfig;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.RequestConfig;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/**
 * The backend stand-in the network tests talk to: started once on a loopback port, with the app's
 * setting pelneto.api.url pointed at it before ApiConfig reads it. ApiConfig reads the setting
 * once per class loader, so when an earlier test already fixed it, the stand-in takes that port.
 */
public final class LocalBackend {

    private static Backend backend;

    private LocalBackend() {
    }

    /**
     * The running stand-in, signed in as nobody; the app's models and task pool are created as
     * the splash screen does.
     */
    public static synchronized Backend get() throws IOException {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("pelneto.api.url", backend.baseUrl());
            int port = Uri.parse(ApiConfig.getBaseUrl()).getPort();
            if (port != backend.port()) {
                backend.stop();
                backend = Backend.start(port);
            }
        }
        backend.signIn(null);
        // Each test starts as a new process would: the app's stores and session opened afresh.
        StoreTestSupport.restart();
        HttpClient.init();
        return backend;
    }

    /** Runs the main looper until the started task has delivered its result (10 s at most). */
    public static void await(AsyncTask task) {
        until("task did not finish: " + task, () -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier done) {
        until("not done in time", done);
    }

    /** Runs the main looper until the condition holds; after 10 s the test fails with the message. */
    public static void until(String failure, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail(failure);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The stand-in's JSON answer to a GET of the path, through the app's HTTP client. */
    public static JSONObject read(String path) throws Exception {
        RequestConfig get = new RequestConfig();
        get.setUrl(get().baseUrl() + path);
        return new JSONObject(HttpClient.getInstance().execute(get).getName());
    }
}
