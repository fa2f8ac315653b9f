/*
 * Serves a config with enable false, then logs an event, sets a user identifier and moves an
 * activity through start and stop. It checks that the SDK never initializes and that the server's
 * chunk and user counts stay the same. Both counts are taken first, because the static server
 * keeps data that earlier test classes posted.
 */
package com.ixtelin.androidsdk.core;

import android.app.Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * When the server says the SDK is disabled for the app, it does not start and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class DisabledSdkTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SdkTestApp.useServer(SdkTestApp.config(false));
    }

    @AfterClass
    public static void releaseServer() {
        SdkTestApp.releaseServer();
    }

    @Test
    public void disabledSdkSendsNothing() throws Exception {
        SDKController controller = SDKController.getInstance();
        // The session being inactive is taken as the sign that the enabled status has been read.
        // Waiting for it keeps the later calls from racing the start.
        SdkTestApp.await("enabled status read", () -> !controller.isSessionActive);
        int chunksBefore = SdkTestApp.server.chunks(SdkTestApp.APP_ID).size();
        int usersBefore = SdkTestApp.server.users(SdkTestApp.APP_ID).size();

        Robolectric.buildActivity(Activity.class).setup().stop();
        IxtelinSDK.logAppEvent("card_seen", null);
        IxtelinSDK.setUserIdentifier("user-42");
        // When the expected outcome is that nothing happens, there is no condition to await, so a
        // fixed 300 ms gives any stray post time to reach the server.
        Thread.sleep(300);

        assertFalse(controller.isSDKInitialized());
        assertEquals(chunksBefore, SdkTestApp.server.chunks(SdkTestApp.APP_ID).size());
        assertEquals(usersBefore, SdkTestApp.server.users(SdkTestApp.APP_ID).size());
    }
}
