/*
 * onCreate replaces the SDK singleton before the parent Application starts the SDK. Test classes
 * call useServer in @BeforeClass and releaseServer in @AfterClass. Tests then use awaitStarted,
 * onWorker and await to line up with the SDK's worker thread and its network calls. The server is
 * created once and shared by every class, and only its config and accept flag change per class.
 */
package com.ixtelin.androidsdk.core;

import android.os.Handler;

import com.ixtelin.androidsdk.core.ce.ContextEvaluator;
import com.ixtelin.androidsdk.core.utils.network.NetworkManager;
import com.ixtelin.androidsdk.plugins.realtimeui.UIManager;
import com.ixtelin.server.SdkServer;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import static org.junit.Assert.fail;

/**
 * The tests' Application (TestApp, which ends each test's process) for the SDK tests. Robolectric
 * keeps static state between tests, so before the app starts the SDK this stops the previous
 * test's SDK and gives it a fresh one, as a new process would have. Also holds the SDK server
 * stand-in the tests point the SDK at.
 */
public class SdkTestApp extends com.pelneto.TestApp {

    /**
     * The app id under which configs are served and chunks and users are stored. SdkStartTest
     * expects the controller to report the same id.
     */
    static final String APP_ID = "celebplus";
    /**
     * Static and never stopped, so data from earlier test classes stays on it, and tests filter by
     * session or device.
     */
    static SdkServer server;
    /**
     * Kept so awaitStarted can compare the served hash with the session's.
     */
    static JSONObject serverConfig;

    @Override
    public void onCreate() {
        // Must run before super.onCreate starts the SDK. Otherwise the start would go to the
        // previous test's controller.
        freshSdk();
        super.onCreate();
    }

    /**
     * Starts the stand-in (once) with the given config and points the SDK's setting at it.
     */
    static void useServer(JSONObject config) throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port, and url() reports the one chosen.
            server = SdkServer.start(0);
        }
        // Resets the accept flag, which a previous class may have left off.
        server.setAcceptChunks(true);
        server.putConfig(APP_ID, config);
        serverConfig = config;
        // Read by the SDK when the app starts. @BeforeClass runs before each test's Application is
        // created, so it is set in time.
        System.setProperty(NetworkManager.SERVER_URL_SETTING, server.url());
    }

    static void releaseServer() {
        // Only the SDK's address is cleared. The server keeps running for the next class.
        System.clearProperty(NetworkManager.SERVER_URL_SETTING);
    }

    /**
     * A valid config that sends chunks only when asked (no timers) and retries after a second.
     */
    static JSONObject config(boolean enable) throws JSONException {
        return new JSONObject().put("enable", enable).put("Monitoring", new JSONObject())
                .put("Modules", new JSONObject()).put("tickinterval", 1)
                .put("max_fg_chunk_send_time", 0).put("max_bg_chunk_send_time", 0)
                .put("send_prev_sessions_after", 1000).put("send_prev_sessions_interval", 1000);
    }

    /**
     * Polls every 20 ms and fails with the given description once 10 s have passed. An interrupt
     * becomes a RuntimeException.
     */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until the SDK has started and applied the config it fetched from the stand-in.
     */
    static SDKController awaitStarted() {
        String hash = serverConfig.optString("hash");
        await("SDK started with the server's config", () -> {
            SDKController c = SDKController.getInstance();
            // Initialization alone is not enough: the session's config_hash must also equal the
            // served config's hash.
            return c.isSDKInitialized() && hash.equals(c.session.toJson().optString("config_hash"));
        });
        // Waits until the worker reaches an empty task, so work queued earlier on that thread has
        // finished before the test goes on.
        onWorker(() -> { });
        return SDKController.getInstance();
    }

    /**
     * Runs the task on the SDK's worker thread and waits for it.
     */
    static void onWorker(Runnable task) {
        // An array so the lambda can set it. Synchronizing on it makes the worker's write visible
        // to the polling test thread.
        final boolean[] done = {false};
        SDKController.getInstance().dispatchToBackgroundThread(() -> {
            task.run();
            synchronized (done) {
                done[0] = true;
            }
        }, 0, false);
        // If the task throws, done is never set and this await fails after 10 s.
        await("worker task", () -> {
            synchronized (done) {
                return done[0];
            }
        });
    }

    /**
     * Stops the previous controller's handler looper and network executor so its threads stop
     * working. It then installs a new controller built with the private no-arg constructor and
     * clears the plugin singletons. All of this reads and writes private fields by reflection.
     */
    private static void freshSdk() {
        try {
            Field instanceField = SDKController.class.getDeclaredField("instance");
            instanceField.setAccessible(true);
            SDKController old = (SDKController) instanceField.get(null);
            Field handlerField = SDKController.class.getDeclaredField("handler");
            handlerField.setAccessible(true);
            Handler handler = (Handler) handlerField.get(old);
            if (handler != null) {
                handler.getLooper().quit();
            }
            Field executorField = NetworkManager.class.getDeclaredField("executor");
            executorField.setAccessible(true);
            ExecutorService executor = (ExecutorService) executorField.get(old.networkManager);
            if (executor != null) {
                // shutdownNow also interrupts tasks already running, not just queued ones.
                executor.shutdownNow();
            }
            Constructor<SDKController> constructor = SDKController.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            instanceField.set(null, constructor.newInstance());
            // The plugins' singletons keep the previous test's campaigns, as a new process would not.
            for (Class<?> singleton : new Class<?>[]{UIManager.class, ContextEvaluator.class}) {
                Field field = singleton.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // Any reflection failure, such as a missing field, fails the app's creation and so the
            // test.
            throw new RuntimeException(e);
        }
    }
}
