/*
 * Turns an FCM data message into a system notification and reports each step as SDK meta events.
 * handleRemoteMessage logs receipt, drops silent or expired messages, validates the required keys
 * and calls showNotification. showNotification builds the notification from short payload keys:
 * icons, priority, channel, style, tap intent and action buttons. The tap intent is tried first as
 * a URL view intent and otherwise built from a named activity class, and each target is registered
 * with NotificationOpenTracker so a later open can be matched. The instance fields hold the
 * current message's state, which the intent builders read while one showNotification call is
 * running.
 */
package com.ixtelin.androidsdk.plugins.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.ixtelin.androidsdk.core.Attributes;
import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.utils.Logger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PushNotificationHandler {

    /**
     * Written by handleRemoteMessage and showNotification for each message and read by the intent
     * builders, so each new message overwrites the previous message's values.
     */
    private int priority;
    private String notificationId;
    private int notificationHashId;
    private String notificationTitle;
    /**
     * Order matters: icon, builder and channel come first, then style and body, then the content
     * intent. The hash id is set next, the buttons that read it are added after that, and notify
     * runs last. Any exception is passed up to handleRemoteMessage, which turns it into a failure
     * status.
     */
    private void showNotification(Context context, Map<String, String> data, String notifType) throws Exception {
        // 1. get default icon first
        int icon = context.getApplicationInfo().icon;
        // 1.1 update icon if custom icon is present
        String icp = data.get("icp");
        if (icp != null) {
            int c_icon = getDrawableResourceId(context, icp);
            if (c_icon != 0) {
                icon = c_icon;
            }
        }

        // Without the app icon or a resolvable custom drawable there is no small icon, so the
        // message is rejected and does not reach the builder.
        if (icon == 0) {
            throw new Exception("Error getting default icon");
        }

        // 2. initialize defaults
        NotificationCompat.Builder contentBuilder;
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (data.containsKey("priority")) {
            // A non-numeric value throws NumberFormatException, which handleRemoteMessage reports
            // as validation_failed.
            priority = Integer.valueOf(data.get("priority"));
        } else {
            priority = 0;
        }

        // On API 26 and above the payload must name a channel (cid), because priority there comes
        // from the channel and not from the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = data.get("cid");
            if (channelId == null || channelId.isEmpty()) {
                throw new Exception("Empty or invalid channelId");
            }
            contentBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            contentBuilder = new NotificationCompat.Builder(context, (String) null);
            // set priority for notification, only works for < API_LEVEL 26
            // this is deprecated in Android API 26 and above.
            contentBuilder.setPriority(priority);
        }
        contentBuilder.setSmallIcon(icon);

        contentBuilder.setContentTitle(this.notificationTitle);

        contentBuilder.setAutoCancel(true);

        contentBuilder.setSound(soundUri);

        String licp = data.get("licp");
        String licu = data.get("licu");
        // The large icon is optional: a missing or unresolvable image just leaves it unset, unlike
        // the big_image style, which fails.
        Bitmap largeIcon = loadBitmap(context, licp, licu);
        if (largeIcon != null) {
            contentBuilder.setLargeIcon(largeIcon);
        }

        // Any other nty value adds no body, so the notification shows with its title only.
        switch (notifType) {
            case "big_image":
                applyBigImageStyle(contentBuilder, data, context);
                break;
            case "big_text":
                applyBigTextStyle(contentBuilder, data);
                break;
            case "simple":
                applyBody(contentBuilder, data);
                break;
        }

        // set UI given intent if it is a url
        PendingIntent pendingIntent = null;
        String url = data.get("uri");
        if (url != null && !url.isEmpty()) {
            pendingIntent = createUrlIntent(context, url, data.get("act"));
        }


        // createUrlIntent returns null when no activity can handle the URL, and the payload's
        // activity class is used instead.
        if (pendingIntent == null) {
            pendingIntent = createIntentFromPayload(context, data);
        }
        contentBuilder.setContentIntent(pendingIntent);

        // Computed here, before the action buttons are built, because each button's broadcast
        // intent and request code use it. The same value is the notify id, so a repeated nid
        // replaces the earlier notification.
        notificationHashId = notificationId.hashCode();

        // add action buttons if any
        String bcfg = data.get("bcfg");
        if (bcfg != null) {
            // bcfg is a JSON array of objects with nm and act, and each object's index becomes its
            // button's request offset. Malformed JSON throws JSONException, which is reported as
            // failure.
            JSONArray btnCfg = new JSONArray(bcfg);
            for (int i = 0; i < btnCfg.length(); i++) {
                addActionButton(context, contentBuilder, btnCfg.getJSONObject(i), i);
            }
        }

        // Send notification to notification manager
        NotificationManagerCompat mNotifyMgr =
                NotificationManagerCompat.from(context);
        mNotifyMgr.notify(notificationHashId, contentBuilder.build());

    }

    private void addActionButton(Context context, NotificationCompat.Builder builder, JSONObject config, int requestCode) throws JSONException {
        // getString throws JSONException when nm or act is missing, which aborts the whole
        // notification and does not just skip this button.
        String name = config.getString("nm");
        String action = config.getString("act");
        if (name != null && !name.isEmpty()) {
            PendingIntent pendingIntent = createActionButtonIntent(context, action, name, requestCode);
            builder.mActions.add(new NotificationCompat.Action(0, name, pendingIntent));
            builder.build();
        } else {
            Logger.e("PushNotificationManager", "Empty or no name given, removing button ...", null);
        }
    }

    // we treat this kind of intent specially because to open a given URL,
    // a main launcher activity class needs to be specified
    private PendingIntent createUrlIntent(Context context, String url, String act) {
        PendingIntent pendingIntent = null;
        Intent intent;
        Uri uri = Uri.parse(url);

        // For React Native apps the view intent is made explicit to the app's launcher activity,
        // and SINGLE_TOP delivers it to an existing instance instead of stacking a new one. Other
        // apps use an implicit view intent that any matching app may handle.
        if (SDKController.getInstance().isRNApp()) {
            intent = new Intent(Intent.ACTION_VIEW, uri, context, getMainActivityClass(context, act));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
        }

        intent.setData(uri);
        // add data to intent
        intent.putExtra("apx_notification_id", notificationHashId);
        intent.putExtra("notification_id", notificationId);

        String hostName = uri.getHost();
        String path = uri.getEncodedPath();

        if (path == null) path = "";

        // Registers the same host-without-www plus path key that NotificationOpenTracker builds on
        // resume. A URL with no host is never registered, so its open can only be matched through
        // the notification_id extra.
        if (hostName != null) {
            hostName = hostName.replaceAll("www.", "");
            NotificationOpenTracker.getInstance().registerPendingUrl(notificationId, hostName + path);
        }

        // If nothing resolves the intent, this returns null and the caller falls back to the
        // payload activity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Flags 0 means an existing PendingIntent with the same request code and an equal
            // intent is reused. Intent equality ignores extras, so the older extras would stay.
            pendingIntent = PendingIntent.getActivity(context, notificationId.hashCode(), intent, 0);
        }
        return pendingIntent;
    }

    private PendingIntent createActionButtonIntent(Context context, String activity, String actionName, int requestCode) {
        Intent intent = new Intent(context, ActionButtonReceiver.class);
        intent.putExtra("apx_notification_id", notificationHashId);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("apx_action_name", actionName);
        intent.putExtra("activity", activity);
        // Each button gets its own request code from the hash and the button index, so buttons do
        // not overwrite each other. For example, hash 100 and button 2 give 3102.
        // FLAG_UPDATE_CURRENT refreshes the extras if that code is reused.
        return PendingIntent.getBroadcast(context, 31 * notificationHashId + requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * activity must be a fully qualified class name. An unknown class throws
     * ClassNotFoundException, and handleRemoteMessage reports it as failure.
     */
    private PendingIntent createActivityIntent(Context context, String activity, JSONArray keys) throws ClassNotFoundException {
        // create intent
        Intent intent = new Intent(context, Class.forName(activity));

        // put extras to intent
        if (keys != null) {
            // Each entry is an object with type, key and value, and it becomes a typed extra.
            // float is stored as a double, unknown types are ignored, and a malformed entry is
            // logged and skipped while the other entries are still applied.
            for (int i = 0; i < keys.length(); i++) {
                try {
                    JSONObject key = keys.getJSONObject(i);
                    String type = key.getString("type");
                    String k = key.getString("key");
                    switch (type) {
                        case "string":
                            intent.putExtra(k, key.getString("value"));
                            break;
                        case "boolean":
                            intent.putExtra(k, key.getBoolean("value"));
                            break;
                        case "int":
                            intent.putExtra(k, key.getInt("value"));
                            break;
                        case "float":
                        case "double":
                            intent.putExtra(k, key.getDouble("value"));
                            break;
                        case "long":
                            intent.putExtra(k, key.getLong("value"));
                            break;
                        default:
                            break;
                    }

                } catch (org.json.JSONException e) {
                    Logger.d("Custom_keys", "No keys specified");
                }
            }
        }

        intent.putExtra("apx_notification_id", notificationHashId);
        intent.putExtra("notification_id", notificationId);

        // create pending intent and return ...
        return PendingIntent.getActivity(context, notificationId.hashCode(), intent, 0);
    }

    /**
     * A keys value that is not a JSON array throws JSONException to the caller. The activity name
     * is registered as a tracker key, although resume matching for these intents relies on the
     * notification_id extra.
     */
    private PendingIntent createIntentFromPayload(Context context, Map<String, String> data) throws ClassNotFoundException, JSONException {
        String activity = data.get("act");
        // extract 'keys' object
        JSONArray keys = null;
        if (data.containsKey("keys")) {
            String k = data.get("keys");
            if (k != null) {
                keys = new JSONArray(k);
            }
        }
        NotificationOpenTracker.getInstance().registerPendingUrl(notificationId, activity);
        return createActivityIntent(context, activity, keys);
    }

    /**
     * Prefers the package's launcher activity and uses the act class name only when the package
     * has no launch intent. It returns null if the class cannot be loaded.
     */
    private Class getMainActivityClass(Context context, String act) {
        Class main = null;
        String pkg = context.getPackageName();
        final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        try {
            if (launchIntent != null) {
                main = Class.forName(launchIntent.getComponent().getClassName());
            } else {
                main = Class.forName(act);
            }
        } catch (ClassNotFoundException e) {
            Logger.e("PushNotificationManager", "Failed to get main activity class", e);
        }
        return main;
    }

    /**
     * Used when the payload title is empty; falls back to "Application" if the package manager
     * returns no info.
     */
    private String getAppName(Context context) throws PackageManager.NameNotFoundException {
        Context appContext = context.getApplicationContext();
        PackageManager pm = appContext.getPackageManager();
        ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
        if (ai != null) {
            return (String) pm.getApplicationLabel(ai);
        }
        return "Application";
    }

    /**
     * Does nothing until the SDK is initialized. It fetches a token for the default Firebase app's
     * sender id, passes it to the controller to save, and logs any failure prefixed with FCM_TKN.
     */
    static void registerFcmToken() {
        try {
            SDKController sdkController = SDKController.getInstance();
            if (sdkController.isSDKInitialized()) {
                String fcmRegistrationToken = FirebaseInstanceId.getInstance().getToken
                        (FirebaseApp.getInstance().getOptions().getGcmSenderId(), "FCM");
                Logger.d("PushNotificationManager", "IXTELIN Registration Token received");
                sdkController.saveDeviceRegistrationToken(fcmRegistrationToken);
            }
        } catch (Exception e) {
            SDKController.getInstance().logException("FCM_TKN" + e.getMessage(), e);
        }
    }

    private void applyBody(NotificationCompat.Builder builder, Map<String, String> data) {
        // A missing or empty nb leaves the notification with no body text.
        if (data.get("nb") != null) {
            if (!data.get("nb").isEmpty()) {
                builder.setContentText(data.get("nb"));
            }
        }
    }

    /**
     * Unlike the large icon, the picture here is mandatory, so an image that fails to load rejects
     * the whole notification.
     */
    private void applyBigImageStyle(NotificationCompat.Builder builder, Map<String, String> data, Context context) throws Exception {
        String imgp = data.get("imgp");
        String imgu = data.get("imgu");
        Bitmap image = loadBitmap(context, imgp, imgu);
        // if we don't have image we don't show this notification
        if (image == null) {
            throw new Exception("Image is null");
        }
        NotificationCompat.BigPictureStyle mBuilder = new NotificationCompat.BigPictureStyle();
        mBuilder.bigPicture(image);
        if (data.get("bct") != null) {
            mBuilder.setBigContentTitle(data.get("bct"));
        }
        if (data.get("nb") != null) {
            builder.setContentText(data.get("nb"));
        }
        builder.setStyle(mBuilder);
    }

    /**
     * Only drawable/name paths resolve. For example, drawable/ic_promo looks up ic_promo in the
     * app's drawables, and any other path returns 0.
     */
    private int getDrawableResourceId(Context context, String path) {
        int id = 0;
        if (path.startsWith("drawable")) {
            String resPath = path.split("/")[1];
            id = context.getResources().getIdentifier(resPath, "drawable", context.getPackageName());
        }
        return id;
    }

    /**
     * A non-empty resource path takes precedence and the URL is not tried even if the path fails
     * to resolve. The URL is downloaded and decoded on the calling thread.
     */
    private Bitmap loadBitmap(Context context, String path, String url) throws IOException {
        Bitmap bitmap = null;
        if (path != null && !path.isEmpty()) {
            int id = getDrawableResourceId(context, path);
            if (id != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            }
        } else if (url != null) {
            bitmap = BitmapFactory.decodeStream(new URL(url).openConnection().getInputStream());
        }
        return bitmap;
    }

    private void applyBigTextStyle(NotificationCompat.Builder builder, Map<String, String> data) throws Exception {
        String lnt = data.get("lnt");
        // An empty lnt passes this check; only a missing lnt rejects the notification.
        if (lnt == null) {
            throw new Exception("Invalid text!");
        }
        NotificationCompat.BigTextStyle mNotifyBuilder = new NotificationCompat.BigTextStyle();
        mNotifyBuilder.bigText(lnt);
        builder.setStyle(mNotifyBuilder);
        if (data.get("nb") != null) {
            builder.setContentText(data.get("nb"));
        }
    }

    /**
     * Entry point for each received message. It logs apx_notification_received first, even for
     * silent or expired messages, then ends by logging apx_show_notification with status success,
     * failure or validation_failed.
     */
    void handleRemoteMessage(RemoteMessage remoteMessage, Context context) {
        Map<String, String> data = remoteMessage.getData();

        // Boolean.valueOf is true only for the text true, ignoring case, so a missing or other
        // value means a visible notification.
        boolean isSilent = Boolean.valueOf(data.get("silent"));
        notificationId = data.get("nid");

        Attributes metaAttrs = new Attributes();
        metaAttrs.putAttribute("timestamp", System.currentTimeMillis());
        metaAttrs.putAttribute("notification_id", notificationId);
        if (isSilent) {
            metaAttrs.putAttribute("type", "silent");
        }
        IxtelinSDK.logMetaEvent(null, "apx_notification_received", metaAttrs);
        // if it is a silent notification do nothing ...
        if (isSilent) {
            return;
        }

        // do not show Notification if TTL is expired
        long currentTime = System.currentTimeMillis();
        // ttl is read as an absolute time in epoch milliseconds. When it is absent it stays 0,
        // which the current time exceeds, so the message is dropped. For example, ttl 1000 is
        // already past, while the current time plus an hour would show.
        long ttl = 0;
        try {
            String ttlStr = data.get("ttl");
            if (ttlStr != null) {
                ttl = Long.valueOf(ttlStr);
            }
            if (currentTime > ttl) {
                Logger.e("PushNotificationManager", "TTL expired", null);
                return;
            }
        } catch (NumberFormatException nfe) {
            // A non-numeric ttl is logged and processing continues as if it had not expired.
            SDKController.getInstance().logException("Couldn't get TTL", nfe);
        }

        this.notificationTitle = data.get("nt");
        String notifType = data.get("nty");
        String statusStr = null;

        // validate parameters received
        if (notificationId != null && this.notificationTitle != null && notifType != null) {
            try {

                if (this.notificationTitle.isEmpty()) {
                    this.notificationTitle = getAppName(context);
                }
                showNotification(context, data, notifType);
                statusStr = "success";
            } catch (ClassNotFoundException | JSONException e) {
                statusStr = "failure";
                metaAttrs.putAttribute("status", statusStr);
                metaAttrs.putAttribute("reason", e.getMessage());
                IxtelinSDK.logMetaEvent(null, "apx_show_notification", metaAttrs);
                SDKController.getInstance().logException("PushNotificationManager", e);
                Logger.e("PushNotificationManager", e.getMessage());
            } catch (Exception e) {
                statusStr = "validation_failed";
                metaAttrs.putAttribute("status", statusStr);
                metaAttrs.putAttribute("reason", e.getMessage());
                IxtelinSDK.logMetaEvent(null, "apx_show_notification", metaAttrs);
                SDKController.getInstance().logException("PushNotificationManager", e);
                Logger.e("PushNotificationManager", e.getMessage());
            }
        } else {
            statusStr = "validation_failed";
            SDKController.getInstance().logException("Empty notification_id or title or notification type, rejecting notification!", null);
            Logger.e("PushNotificationManager", "Empty notification_id or title or notification type, rejecting notification!");
        }
        // Always reached for non-silent, unexpired messages, so apx_show_notification is logged
        // with the final status.
        metaAttrs.putAttribute("status", statusStr);
        IxtelinSDK.logMetaEvent(null, "apx_show_notification", metaAttrs);
    }
}
