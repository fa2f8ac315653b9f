/*
 * Entry points for push support: start wires up open tracking and token registration, and the two
 * static methods forward the app's messaging-service events to PushNotificationHandler.
 */
package com.ixtelin.androidsdk.plugins.push;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * The push plugin as PluginLoader loads it: on start it tracks notification opens and registers
 * the device's messaging token with the SDK.
 */
public class PushPlugin {

    public void start(Context context) {
        // Open tracking is registered before the token so opens are recorded from the start.
        NotificationOpenTracker.getInstance().registerCallbacks();
        PushNotificationHandler.registerFcmToken();
    }

    /** Shows a push that the SDK's server sent, as the app's messaging service hands it over. */
    public static void onMessageReceived(Context context, RemoteMessage message) {
        // A new handler is made for each message, so no state carries over between messages.
        new PushNotificationHandler().handleRemoteMessage(message, context);
    }

    /** The app's messaging service got a new token: the SDK asks for its own and keeps it. */
    public static void onNewToken() {
        PushNotificationHandler.registerFcmToken();
    }
}
