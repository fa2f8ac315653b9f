/*
 * Each callback first calls Application.initialize, then acts. Messages are split only by whether
 * the "nid" key is present; all other data passes through as string extras under the same keys. A
 * new token is stored, then registration work is queued, then the plugin is told.
 */
package com.pelneto.notifications;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixtelin.androidsdk.plugins.push.PushPlugin;
import com.pelneto.Application;
import com.pelneto.notifications.gcm.RegistrationIntentService;
import com.pelneto.util.Preferences;

import java.util.Map;

/**
 * Receives what Firebase Cloud Messaging delivers. A push with the analytics SDK's notification id
 * ("nid") goes to the SDK's push plugin; any other push goes to GCMNotificationIntentService, its
 * data as the extras. A new token is kept under "fregId", where the registration reads it, and the
 * device registration is started; the SDK's push plugin then asks for its own token.
 */
public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Application.initialize(this);
        Map<String, String> data = remoteMessage.getData();
        // A message with "nid" goes only to the plugin and never reaches the intent service.
        if (data.containsKey("nid")) {
            PushPlugin.onMessageReceived(this, remoteMessage);
            return;
        }
        Intent intent = new Intent(this, GCMNotificationIntentService.class);
        // An empty data map still starts the service, with no extras.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        startService(intent);
    }

    @Override
    public void onNewToken(String token) {
        Application.initialize(this);
        // Stored before the registration work is queued, so that work reads the new token.
        Preferences.getInstance().putString("fregId", token);
        // 10002 is the job id for this work; JobIntentService expects the same id for all work
        // queued to one service class.
        JobIntentService.enqueueWork(this, RegistrationIntentService.class, 10002, new Intent(this, RegistrationIntentService.class));
        PushPlugin.onNewToken();
    }
}
