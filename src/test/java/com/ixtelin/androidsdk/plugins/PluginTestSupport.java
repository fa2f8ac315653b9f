/*
 * Prepares and observes the plugin tests. useCampaigns or useOwnData starts the shared SdkServer
 * once, loads the app's config into it and points the SDK at it through a system property, which
 * release clears. await polls a condition while moving the main looper on, and awaitStarted builds
 * on it to wait for the SDK and its worker thread. The other helpers read events back, either from
 * the SDK's own store (appEvents, metaEvents) or from the chunks the server received (received),
 * and search view trees.
 */
package com.ixtelin.androidsdk.plugins;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.utils.network.NetworkManager;
import com.ixtelin.server.SdkServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the plugin tests: the SDK server stand-in serving the app's config from its own data,
 * with only the campaigns under test, all retargeted at PluginTestActivity; waits that keep the
 * main looper running; and the events the SDK stored.
 */
public class PluginTestSupport {
    /**
     * Key of the app's entry in the server data, and of the config and the chunks the server keeps
     * for it.
     */
    public static final String APP_ID = "celebplus";
    /**
     * Started by the first useCampaigns or useOwnData call and never set back to null here;
     * release does not stop it, so later test classes reuse it.
     */
    public static SdkServer server;

    /**
     * Keeps, in both the realtimeui and the survey sections, only the campaigns whose _id is among
     * ids, each retargeted to PluginTestActivity through meta.activity. With ids =
     * {"tt-home-tabs"} that one campaign is kept and every campaign with another id is dropped;
     * with no ids both lists end up empty, which leaves no campaigns at all.
     */
    public static void useCampaigns(String... ids) throws Exception {
        if (server == null) {
            server = SdkServer.start(0);
        }
        JSONObject config = SdkServer.data().getJSONObject(APP_ID);
        for (String section : new String[]{"realtimeui", "survey"}) {
            JSONArray configs = config.getJSONObject(section).getJSONArray("configs");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < configs.length(); i++) {
                JSONObject campaign = configs.getJSONObject(i);
                if (Arrays.asList(ids).contains(campaign.getString("_id"))) {
                    // meta.activity gets the simple class name, not the fully qualified one.
                    campaign.getJSONObject("meta").put("activity", PluginTestActivity.class.getSimpleName());
                    kept.put(campaign);
                }
            }
            config.getJSONObject(section).put("configs", kept);
        }
        server.putConfig(APP_ID, config);
        // The URL is set only after putConfig, so the SDK is pointed at the server once the config
        // is already in place.
        System.setProperty(NetworkManager.SERVER_URL_SETTING, server.url());
    }

    /**
     * The stand-in serving its own data as it is: every campaign, each on the app's screen it names.
     */
    public static void useOwnData() throws Exception {
        if (server == null) {
            server = SdkServer.start(0);
        }
        server.putConfig(APP_ID, SdkServer.data().getJSONObject(APP_ID));
        System.setProperty(NetworkManager.SERVER_URL_SETTING, server.url());
    }

    /** Marks the screen's window shown to the user, as a device does once it is drawn (Robolectric does not). */
    public static void shown(Activity activity) {
        // Reflectively calls dispatchAppVisibility(true) on the window's ViewRootImpl; the decor
        // view has to be attached already, because getViewRootImpl returns null before that.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** The app events of that name the stand-in received in chunks. */
    public static List<JSONObject> received(String name) {
        // Scans every chunk the server holds for the app, reading chunk_details.app_events from
        // each; a chunk without that array counts as empty through list.
        List<JSONObject> events = new ArrayList<>();
        for (JSONObject chunk : server.chunks(APP_ID)) {
            for (JSONObject event : list(chunk.optJSONObject("chunk_details").optJSONArray("app_events"))) {
                if (name.equals(event.optString("name"))) events.add(event);
            }
        }
        return events;
    }

    public static void release() {
        // Clears only the URL setting, so the server keeps running for the next class's
        // useCampaigns or useOwnData.
        System.clearProperty(NetworkManager.SERVER_URL_SETTING);
    }

    public static void await(String what, BooleanSupplier condition) {
        // Ten-second wall-clock deadline; a condition already true on the first check returns
        // without touching the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("Timed out waiting for: " + what);
            }
            // Moves the main clock on too, so frames (layout, window visibility) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real-time sleep gives background threads time to run between looper passes of 20
            // ms simulated time each.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits until the SDK runs with the stand-in's config and its plugins have read it.
     */
    public static SDKController awaitStarted() {
        // Being initialized is not enough; the config must also carry the realtimeui section
        // before the wait ends.
        await("SDK started with the server's config", () -> SDKController.getInstance().isSDKInitialized()
                && SDKController.getInstance().getConfig().has("realtimeui"));
        // Posts a no-op marker to the SDK's background thread and waits for it twice, so that work
        // the plugins queued there while reading the config has its turn first.
        for (int i = 0; i < 2; i++) {
            AtomicBoolean done = new AtomicBoolean();
            SDKController.getInstance().dispatchToBackgroundThread(() -> done.set(true), 0);
            await("worker idle", done::get);
        }
        return SDKController.getInstance();
    }

    /**
     * The app events stored in the current session, oldest first.
     */
    public static List<JSONObject> appEvents() {
        SDKController controller = SDKController.getInstance();
        // Reads rows 1 to 1000 of the current session's app_events, so an event stored beyond row
        // 1000 is not returned.
        return list(controller.getDataHandler().getEventsInRange(controller.getSessionId(), "app_events", 1, 1000));
    }

    public static List<JSONObject> metaEvents() {
        return list(SDKController.getInstance().getDataHandler().getMetaEventsInRange(1, 1000));
    }

    /**
     * Returns the first event with the name, or null; the await conditions treat null as not yet.
     */
    public static JSONObject event(List<JSONObject> events, String name) {
        for (JSONObject event : events) {
            if (name.equals(event.optString("name"))) {
                return event;
            }
        }
        return null;
    }

    /**
     * The first view of the type in the tree, depth first.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        // The root is checked before its children, so a root of the type is returned itself;
        // unlike AppStart's finder, visibility is not checked, so hidden views match too.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A null array gives an empty list; an entry that is not an object becomes a null element,
     * because optJSONObject returns null for it.
     */
    public static List<JSONObject> list(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optJSONObject(i));
        }
        return result;
    }
}
