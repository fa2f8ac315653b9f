/*
 * Broadcast receiver handling a tap on a notification action button: it clears the notification,
 * then starts an activity that carries the tap's identifiers on to the open tracker.
 */
package com.ixtelin.androidsdk.plugins.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.ixtelin.androidsdk.core.utils.Logger;

/**
 * Receives a tap on a notification's action button: removes the notification and opens the
 * button's activity (the app's launch activity when it names none that exists), passing on
 * "notification_id" and "apx_action_name" so NotificationOpenTracker records the open.
 */
public class ActionButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "apx_notification_id" extra makes this cancel notification id 0.
        NotificationManagerCompat.from(context).cancel(intent.getIntExtra("apx_notification_id", 0));
        Intent open;
        try {
            // Class.forName throws NullPointerException when the "activity" extra is absent, which
            // sends control to the launch-activity fallback below.
            open = new Intent(context, Class.forName(intent.getStringExtra("activity")));
        } catch (ClassNotFoundException | NullPointerException e) {
            // Null when the package has no launchable activity, a case handled just below.
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (open == null) {
            Logger.e("ActionButtonReceiver", "No activity to open");
            return;
        }
        open.putExtra("notification_id", intent.getStringExtra("notification_id"));
        open.putExtra("apx_action_name", intent.getStringExtra("apx_action_name"));
        // Required because the activity is started from a receiver's context, not from an
        // activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(open);
    }
}
