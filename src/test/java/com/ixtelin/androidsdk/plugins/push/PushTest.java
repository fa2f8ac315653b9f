package com.ixtelin.androidsdk.plugins.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.RemoteMessage;
import com.ixtelin.androidsdk.core.SdkTestApp;
import com.ixtelin.androidsdk.plugins.PluginTestActivity;
import com.ixtelin.androidsdk.plugins.PluginTestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push payload in the SDK's format builds its notification, and opening the notification's
 * screen is tracked as apx_notification_opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class PushTest {

    @BeforeClass
    public static void startServer() throws Exception {
        PluginTestSupport.useCampaigns();
    }

    @AfterClass
    public static void releaseServer() {
        PluginTestSupport.release();
    }

    @Test
    public void pushBuildsItsNotificationAndItsOpenIsTracked() {
        PluginTestSupport.awaitStarted();
        Context context = RuntimeEnvironment.getApplication();
        Bundle payload = new Bundle();
        payload.putString("nid", "n-42");
        payload.putString("nt", "Breaking: a surprise wedding");
        payload.putString("nty", "simple");
        payload.putString("nb", "Two stars married in secret.");
        payload.putString("cid", "news");
        payload.putString("icp", "drawable/btn_drawable");
        payload.putString("ttl", String.valueOf(System.currentTimeMillis() + 60000));
        payload.putString("act", PluginTestActivity.class.getName());

        new PushNotificationHandler().handleRemoteMessage(new RemoteMessage(payload), context);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Breaking: a surprise wedding", notification.extras.getString(Notification.EXTRA_TITLE));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(PluginTestActivity.class, open).setup();

        PluginTestSupport.await("open tracked",
                () -> PluginTestSupport.event(PluginTestSupport.metaEvents(), "apx_notification_opened") != null);
        assertEquals("n-42", PluginTestSupport.event(PluginTestSupport.metaEvents(), "apx_notification_opened")
                .optJSONObject("attributes").optString("notification_id"));
    }
}
