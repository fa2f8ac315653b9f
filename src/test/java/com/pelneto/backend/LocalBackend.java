/*
 * Keeps one backend server for the test run and gives tests a fresh app state, a sign-in shortcut
 * and waits on the main looper. get() starts the server at most once, matching its port to
 * whatever base URL ApiConfig has already fixed. Every call to get() also reopens the app's stores
 * and HTTP client. The until() waits interleave condition checks, main-looper idling and short
 * sleeps so work on other threads can finish.
 */
package com.pelneto.backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.pelneto.StoreTestSupport;
import com.pelneto.config.ApiConfig;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.RequestConfig;
import com.pelneto.login.SessionLoginTask;
import com.pelneto.util.AppContext;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The backend stand-in the network tests talk to: started once on a loopback port, with the app's
 * setting pelneto.api.url pointed at it before ApiConfig reads it. ApiConfig reads the setting
 * once per class loader, so when an earlier test already fixed it, the stand-in takes that port.
 */
public final class LocalBackend {

    /**
     * Null until the first get() and again after stop(); only touched inside the synchronized
     * methods.
     */
    private static Backend backend;

    private LocalBackend() {
    }

    /**
     * The running stand-in; the app's models and task pool are created as the splash screen does,
     * over a new process's empty stores, so nobody is signed in.
     */
    public static synchronized Backend get() throws IOException {
        if (backend == null) {
            // Port 0 asks for any free port; the property is set from the resulting URL before
            // ApiConfig is read.
            backend = Backend.start(0);
            System.setProperty("pelneto.api.url", backend.baseUrl());
            int port = Uri.parse(ApiConfig.getBaseUrl()).getPort();
            // When ApiConfig already holds another port from an earlier test, the server is
            // restarted on that port so the app still reaches it.
            if (port != backend.port()) {
                backend.stop();
                backend = Backend.start(port);
            }
        }
        // Each test starts as a new process would: the app's stores and session opened afresh.
        StoreTestSupport.restart();
        // Runs on every call, even when the server is already up, so each test gets fresh stores
        // and a fresh client.
        HttpClient.init();
        return backend;
    }

    /** Stops the stand-in: the next get() starts it afresh from its data, without what tests sent. */
    public static synchronized void stop() {
        if (backend != null) backend.stop();
        backend = null;
    }

    /**
     * For tests whose job is not sign-in: signs the app in as the account with this phone number
     * (the data's user, or a new one), as every sign-in ends once its provider has said yes
     * (SessionLoginTask); returns the user's id.
     */
    public static String signIn(String phone) {
        // A bare activity is enough to host the login task; await runs the looper until the task
        // delivers its result.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        await(new SessionLoginTask(host, "phone", phone, "signin", false).start());
        return AppContext.getUserId();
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
        // The condition is checked before the first idle, so one that already holds returns at
        // once. The deadline is checked only after an idle, so the last queued work still runs
        // before the test fails.
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail(failure);
            try {
                // The sleep gives the server and background tasks time to post their results to
                // the main thread.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The stand-in's JSON answer to a GET of the path, through the app's HTTP client. */
    public static JSONObject read(String path) throws Exception {
        RequestConfig get = new RequestConfig();
        // Going through get() also resets the stores and client, as at a test's start; the body is
        // read from getName() of the executed result.
        get.setUrl(get().baseUrl() + path);
        return new JSONObject(HttpClient.getInstance().execute(get).getName());
    }
}
