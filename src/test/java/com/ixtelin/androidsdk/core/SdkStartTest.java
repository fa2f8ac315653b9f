/*
 * Serves the accepting config with send_sdk_logs added. After start, it checks that the controller
 * reports the app id, holds the served config's hash and the send_sdk_logs flag, and that the
 * server has received user data for this device.
 */
package com.ixtelin.androidsdk.core;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's Application starts the SDK, which asks the stand-in whether it is enabled, fetches the
 * app's config from it and applies it, and posts the user's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class SdkStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // send_sdk_logs is absent from the base config, so reading it as true on the controller
        // shows the served config was applied.
        SdkTestApp.useServer(SdkTestApp.config(true).put("send_sdk_logs", true));
    }

    @AfterClass
    public static void releaseServer() {
        SdkTestApp.releaseServer();
    }

    @Test
    public void startsAndAppliesTheServersConfig() {
        SDKController controller = SdkTestApp.awaitStarted();

        assertEquals("celebplus", controller.getApplicationID());
        assertEquals(SdkTestApp.serverConfig.optString("hash"), controller.config.getConfig().optString("hash"));
        assertTrue(controller.config.getConfig().optBoolean("send_sdk_logs"));
        // User data is posted asynchronously after start. It is matched by device id because the
        // shared server also holds users posted by other test classes.
        SdkTestApp.await("user data at the server", () -> SdkTestApp.server.users(SdkTestApp.APP_ID).stream()
                .anyMatch(u -> controller.getDeviceID().equals(u.optJSONObject("device_info").optString("id"))));
    }
}
