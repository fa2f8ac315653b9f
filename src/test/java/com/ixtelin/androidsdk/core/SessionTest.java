/*
 * Starts an activity and waits for the FOREGROUND system event to be stored in the first session.
 * It stops the activity, then checks that the session ended and that the session's chunk reaches
 * the server with FOREGROUND as its first system event. Finally it restarts the activity and waits
 * for an active session under a different id.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * A session ends when the app's last activity stops (its chunk, with the FOREGROUND system event,
 * goes to the server) and a new one starts when an activity starts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class SessionTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestApp.useServer(SdkTestApp.config(true));
    }

    @AfterClass
    public static void releaseServer() {
        SdkTestApp.releaseServer();
    }

    @Test
    public void sessionFollowsTheForegroundState() throws Exception {
        SDKController controller = SdkTestApp.awaitStarted();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        String firstSession = controller.getSessionId();
        // Only one system event is expected in the range 1 to 10, so a second one would make this
        // wait time out.
        SdkTestApp.await("FOREGROUND stored", () -> controller.getDataHandler()
                .getEventsInRange(firstSession, "system_events", 1, 10).length() == 1);

        activity.stop();
        // Checked without waiting: the session must already be inactive when stop returns, while
        // the chunk post is asynchronous and is awaited next.
        assertFalse(controller.isSessionActive);
        SdkTestApp.await("session chunk at the server", () -> EventSyncTest.chunkOf(firstSession) != null);
        JSONArray systemEvents = EventSyncTest.chunkOf(firstSession).getJSONObject("chunk_details")
                .getJSONArray("system_events");
        assertEquals("FOREGROUND", systemEvents.getJSONObject(0).getString("name"));

        // Starting the same activity again ends the background state, which opens the new session.
        activity.start();
        // Both conditions are needed, since an active session still under the old id would not
        // count as a new one.
        SdkTestApp.await("new session", () -> controller.isSessionActive
                && !firstSession.equals(controller.getSessionId()));
        assertNotEquals(firstSession, controller.getSessionId());
    }
}
