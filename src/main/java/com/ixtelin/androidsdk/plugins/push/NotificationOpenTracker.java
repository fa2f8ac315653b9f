/*
 * Records when a user opens a push notification by watching activity resumes.
 * PushNotificationHandler calls registerPendingUrl for each notification it shows, mapping its
 * target (host plus path, or an activity class name) to the notification id and marking that id
 * unopened. Once registerCallbacks hooks this listener into the SDK's activity callbacks, each
 * resume checks the activity's intent data and extras. It logs apx_notification_opened at most
 * once per id and then sets that id's flag to true.
 */
package com.ixtelin.androidsdk.plugins.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.ixtelin.androidsdk.core.Attributes;
import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.utils.application.ActivityChangeListener;

import java.util.concurrent.ConcurrentHashMap;

public class NotificationOpenTracker extends ActivityChangeListener {

    /**
     * Lazily created by getInstance, so the push handler and the activity callbacks share the same
     * two maps.
     */
    private static NotificationOpenTracker instance = null;

    /**
     * Keyed by normalized target and valued by notification id; registering the same target again
     * replaces the earlier id.
     */
    private ConcurrentHashMap<String, String> pendingUrls;
    /**
     * False until the open event is logged, then true; an id never registered here is never
     * reported.
     */
    private ConcurrentHashMap<String, Boolean> openedStatus;

    private NotificationOpenTracker() {
        // initialize map
        pendingUrls = new ConcurrentHashMap<String, String>();
        openedStatus = new ConcurrentHashMap<String, Boolean>();
    }

    public static NotificationOpenTracker getInstance() {
        if (instance == null) {
            instance = new NotificationOpenTracker();
        }
        return instance;
    }

    void registerPendingUrl(String notification_id, String url) {
        pendingUrls.put(url, notification_id);
        openedStatus.put(notification_id, false);
    }

    void registerCallbacks() {
        SDKController.getInstance().registerForActivityCallbacks(this);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // do nothing if no intent is specified
        if (activity.getIntent() == null) return;

        Intent intent = activity.getIntent();
        if (intent.getData() != null) {
            Uri newUri = intent.getData();
            String hostName = newUri.getHost();
            String path = newUri.getEncodedPath();
            if (path == null) path = "";
            if (hostName != null) {
                String urlEnd = hostName.replaceAll("www.", "") + path;
                if (pendingUrls.containsKey(urlEnd)) {
                    String notificationId = pendingUrls.get(urlEnd);
                    // The flag check stops a later resume that still holds the same intent, such
                    // as returning to the activity, from logging again.
                    if (notificationId != null && openedStatus.containsKey(notificationId) && openedStatus.get(notificationId) == false) {
                        Attributes attrs = new Attributes();
                        attrs.putAttribute("notification_id", notificationId);
                        attrs.putAttribute("redirect_to", newUri.toString());
                        IxtelinSDK.logMetaEvent("apx_notification_opened", attrs);
                        openedStatus.put(notificationId, true);
                    }
                }
            }
        }

        // ixtelin extras
        // extract from bundle
        if (intent.getExtras() != null && intent.getExtras().size() > 0 && intent.getExtras().containsKey("notification_id")) {
            Attributes attrs = new Attributes();
            String notification_id = intent.getStringExtra("notification_id");
            String actionName = intent.getStringExtra("apx_action_name");
            if (notification_id != null && openedStatus.containsKey(notification_id) && openedStatus.get(notification_id) == false) {
                attrs.putAttribute("notification_id", notification_id);
                if (actionName != null && !actionName.isEmpty()) {
                    // The button attribute appears only when the intent carries a non-empty
                    // apx_action_name extra.
                    attrs.putAttribute("button", actionName);
                }
                IxtelinSDK.logMetaEvent("apx_notification_opened", attrs);
                openedStatus.put(notification_id, true);
            }
        }
    }
}
