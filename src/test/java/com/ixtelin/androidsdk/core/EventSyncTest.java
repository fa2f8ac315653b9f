/*
 * Logs three article_read events with an article attribute and waits until the session's
 * app_events table holds all three. It then stops the only activity so the SDK chunks and posts
 * them. The chunk is read back from the server by session id, and the test checks the event count,
 * the order and the attributes.
 */
package com.ixtelin.androidsdk.core;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Events the app logs are stored in the session's table, chunked when the app leaves the
 * foreground and posted to the stand-in, which then holds them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class EventSyncTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestApp.useServer(SdkTestApp.config(true));
    }

    @AfterClass
    public static void releaseServer() {
        SdkTestApp.releaseServer();
    }

    @Test
    public void loggedEventsAreStoredChunkedAndSynced() throws Exception {
        SDKController controller = SdkTestApp.awaitStarted();
        // The activity must be started and in the foreground so that stopping it later ends the
        // foreground state that triggers the send.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        String sessionId = controller.getSessionId();

        for (int i = 1; i <= 3; i++) {
            Attributes attributes = new Attributes();
            attributes.putAttribute("article", i);
            IxtelinSDK.logAppEvent("article_read", attributes);
        }
        // Events are stored asynchronously. The range 1 to 100 covers every row this test can
        // create.
        SdkTestApp.await("events stored",
                () -> controller.getDataHandler().getEventsInRange(sessionId, "app_events", 1, 100).length() == 3);

        activity.stop();

        SdkTestApp.await("chunk at the server", () -> chunkOf(sessionId) != null);
        JSONArray events = chunkOf(sessionId).getJSONObject("chunk_details").getJSONArray("app_events");
        assertEquals(3, events.length());
        // Events keep the order they were logged in: index 0 is the first, and index 2 carries
        // article 3.
        assertEquals("article_read", events.getJSONObject(0).getString("name"));
        assertEquals(3, events.getJSONObject(2).getJSONObject("attributes").getInt("article"));
    }

    /**
     * Package-private so SessionTest and UserInfoSyncTest can reuse it. Returns the first chunk
     * the server holds for the session, or null while none has arrived.
     */
    static JSONObject chunkOf(String sessionId) {
        for (JSONObject chunk : SdkTestApp.server.chunks(SdkTestApp.APP_ID)) {
            if (sessionId.equals(chunk.optJSONObject("session_info").optString("session_id"))) {
                return chunk;
            }
        }
        return null;
    }
}
