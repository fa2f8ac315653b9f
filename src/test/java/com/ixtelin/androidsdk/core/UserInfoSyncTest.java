/*
 * Goes through the app's own start path with Play services installed and a user signed in on the
 * local backend. It waits until the SDK holds a push token, then leaves the app. The chunk for the
 * session must carry the user id, the login flag, the session type and the same token the app
 * stored.
 */
package com.ixtelin.androidsdk.core;

import com.pelneto.AppStart;
import com.pelneto.PlayServices;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.Preferences;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The user identifier, the user and session info Home sets and the device's push token reach the
 * server with the chunk sent when the user leaves the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class UserInfoSyncTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestApp.useServer(SdkTestApp.config(true));
    }

    @AfterClass
    public static void releaseServer() {
        SdkTestApp.releaseServer();
    }

    @Test
    public void signedInUsersInfoAndPushTokenGoWithTheChunk() throws Exception {
        // Order matters: the backend and Play services exist before sign-in, and sign-in happens
        // before launch, so the app starts already signed in.
        LocalBackend.get();
        PlayServices.install();
        String userId = LocalBackend.signIn("+12025550101");
        AppStart.launch();
        SDKController controller = SdkTestApp.awaitStarted();
        String sessionId = controller.getSessionId();
        // Waiting here ensures the token is in the device info before leaving, since the chunk
        // sent on leaving is what carries it.
        LocalBackend.until("the SDK got no push token", () -> !controller.getDeviceInfoJson().optString("device_registration_token").isEmpty());
        // Leaving the app ends the foreground state, which sends the session's chunk.
        AppStart.leave(Duration.ZERO);

        SdkTestApp.await("chunk at the server", () -> EventSyncTest.chunkOf(sessionId) != null);
        JSONObject chunk = EventSyncTest.chunkOf(sessionId);
        JSONObject details = chunk.getJSONObject("chunk_details");
        assertEquals(userId, details.getJSONObject("user_attributes").getString("custom_user_id"));
        // The login flag is compared as the string "true", the form in which session_attributes
        // holds it.
        assertEquals("true", details.getJSONObject("session_attributes").getString("login"));
        // A fresh install that left onboarding: its first session.
        assertEquals("FirstSession", details.getJSONObject("session_attributes").getString("sessionType"));
        // The token of the app's own sender, the one the app registers with its backend.
        assertEquals(Preferences.getInstance().getString("fregId"), chunk.getJSONObject("device_info").getString("device_registration_token"));
    }
}
