package com.ixtelin.androidsdk.plugins.push;

import android.content.Context;

/**
 * The push plugin as PluginLoader loads it: on start it tracks notification opens and registers
 * the device's messaging token with the SDK.
 */
public class PushPlugin {

    public void start(Context context) {
        NotificationOpenTracker.getInstance().registerCallbacks();
        PushNotificationHandler.registerFcmToken();
    }
}
