/*
 * Drives the app's push path from payload to server. With every campaign removed, the app is
 * launched and the SDK awaited; three payloads in the SDK's format go to PlayServices, whose
 * services are run until three notifications exist. A button on the first notification and the
 * body of the second are then opened and the screens they start are built. Pausing and stopping
 * the resumed screens makes the SDK send its log, and the server's chunks are polled until two
 * opens show up with their ids and buttons.
 */
package com.ixtelin.androidsdk.plugins.push;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.ixtelin.androidsdk.core.SdkTestApp;
import com.ixtelin.androidsdk.plugins.PluginTestSupport;
import com.pelneto.AppStart;
import com.pelneto.PlayServices;
import com.pelneto.activities.HomeActivity;
import com.pelneto.backend.LocalBackend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes in the SDK's format, delivered to the app's messaging service, show their notifications,
 * and each notification's open reaches the SDK server stand-in under its own id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkTestApp.class)
public class PushTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // No ids, so every realtimeui and survey campaign is removed and only the pushes act on
        // the screens.
        PluginTestSupport.useCampaigns();
    }

    @AfterClass
    public static void releaseServer() {
        PluginTestSupport.release();
    }

    /**
     * Keys go in as the short names the SDK reads, used as they stand; ttl is set 60000 ms ahead
     * in epoch milliseconds, and bcfg is added only when buttons are given.
     */
    private static Bundle push(String id, String title, String buttons) {
        Bundle payload = new Bundle();
        payload.putString("nid", id);
        payload.putString("nt", title);
        payload.putString("nty", "simple");
        payload.putString("cid", "news");
        payload.putString("icp", "drawable/btn_drawable");
        payload.putString("ttl", String.valueOf(System.currentTimeMillis() + 60000));
        payload.putString("act", HomeActivity.class.getName());
        if (buttons != null) payload.putString("bcfg", buttons);
        return payload;
    }

    @Test
    public void pushesShowAndEachOpenIsReportedUnderItsOwnId() throws Exception {
        LocalBackend.get();
        PlayServices.install();
        AppStart.launch();
        PluginTestSupport.awaitStarted();
        String act = HomeActivity.class.getName();
        // Two buttons, Read and Later, both opening HomeActivity; index 1, Later, is the one
        // tapped below.
        String buttons = "[{\"nm\":\"Read\",\"act\":\"" + act + "\"},{\"nm\":\"Later\",\"act\":\"" + act + "\"}]";
        PlayServices.push(push("n-41", "Breaking: a surprise wedding", buttons));
        PlayServices.push(push("n-42", "Tour dates announced", null));
        // A later push with buttons leaves the first one's buttons to the first notification.
        PlayServices.push(push("n-43", "Red carpet tonight", buttons));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Services are run on each pass so queued pushes get handled; the count has to reach
        // exactly 3, one per distinct id.
        PluginTestSupport.await("three notifications", () -> {
            PlayServices.runServices();
            return shadowOf(manager).getAllNotifications().size() == 3;
        });
        // Each notification is looked up under the hash code of its id string.
        Notification first = shadowOf(manager).getNotification("n-41".hashCode());
        Notification second = shadowOf(manager).getNotification("n-42".hashCode());
        assertEquals("Breaking: a surprise wedding", first.extras.getString(Notification.EXTRA_TITLE));
        // actions[1] is Later, which is why the first open reported below carries the button
        // Later.
        assertEquals("Later", first.actions[1].title.toString());

        // Sends the button's PendingIntent; started intents are read until one carrying
        // notification_id comes through, and others are passed over.
        first.actions[1].actionIntent.send();
        Intent[] opened = new Intent[1];
        PluginTestSupport.await("the button opened its screen", () -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && opened[0].hasExtra("notification_id"));
        // Building each screen from its intent hands the open to the app; the second one comes
        // from the body's content intent, so its open names no button.
        Robolectric.buildActivity(HomeActivity.class, opened[0]).setup();
        Robolectric.buildActivity(HomeActivity.class, shadowOf(second.contentIntent).getSavedIntent()).setup();

        // The app goes to the background: the SDK sends what it logged.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Each resumed screen is paused and then stopped, which is the point at which the SDK
        // sends what it logged.
        for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            instrumentation.callActivityOnPause(activity);
            instrumentation.callActivityOnStop(activity);
        }
        List<String> opens = new ArrayList<>();
        // opens is rebuilt on every pass, so the count covers all chunks received so far and is
        // not a running total.
        PluginTestSupport.await("opens at the server", () -> {
            opens.clear();
            for (JSONObject chunk : PluginTestSupport.server.chunks(PluginTestSupport.APP_ID)) {
                for (JSONObject event : PluginTestSupport.list(chunk.optJSONObject("chunk_details").optJSONArray("app_events"))) {
                    JSONObject attributes = event.optJSONObject("attributes");
                    // Each open is recorded as the id, a space and the button; an open from the
                    // body has an empty button, which gives "n-42 ".
                    if ("apx_notification_opened".equals(event.optString("name"))) opens.add(attributes.optString("notification_id") + " " + attributes.optString("button"));
                }
            }
            return opens.size() == 2;
        });
        // The order follows the chunks and events as received: n-41's button open comes before
        // n-42's body open.
        assertEquals(List.of("n-41 Later", "n-42 "), opens);
    }
}
