package com.ixtelin.androidsdk.core;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/**
 * The user identifier and the user and session info the app sets reach the server with the next
 * chunk.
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
    public void userInfoGoesWithTheNextSync() throws Exception {
        SDKController controller = SdkTestApp.awaitStarted();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        String sessionId = controller.getSessionId();

        IxtelinSDK.setUserIdentifier("user-42");
        HashMap<String, String> userInfo = new HashMap<>();
        userInfo.put("countryId", "IN");
        IxtelinSDK.setUserCustomInfo(userInfo);
        HashMap<String, String> sessionInfo = new HashMap<>();
        sessionInfo.put("sessionType", "FirstSession");
        IxtelinSDK.setSessionCustomInfo(sessionInfo);
        SdkTestApp.await("info taken in", () -> controller.getUserAttributes().has("custom_user_id")
                && controller.getUserAttributes().has("countryId")
                && controller.getSessionAttributes().has("sessionType"));
        activity.stop();

        SdkTestApp.await("chunk at the server", () -> EventSyncTest.chunkOf(sessionId) != null);
        JSONObject details = EventSyncTest.chunkOf(sessionId).getJSONObject("chunk_details");
        assertEquals("user-42", details.getJSONObject("user_attributes").getString("custom_user_id"));
        assertEquals("IN", details.getJSONObject("user_attributes").getString("countryId"));
        assertEquals("FirstSession", details.getJSONObject("session_attributes").getString("sessionType"));
    }
}
