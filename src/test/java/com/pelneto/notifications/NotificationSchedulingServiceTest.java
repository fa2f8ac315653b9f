package com.pelneto.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.celebplus.R;
import com.google.firebase.FirebaseApp;
import com.pelneto.activities.NotificationActivity;
import com.pelneto.activities.SplashScreenActivity;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.Preferences;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The evening check for a story to notify about, as the daily alarm starts it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Last notification seven hours ago, so the evening run (6-hour gap) may notify; the user has
     * been through onboarding (the flag finishing it stores).
     */
    @Before
    public void lastNotificationLongAgo() throws Exception {
        LocalBackend.get();
        Preferences.getInstance().setOnboarded(true);
        Preferences.getInstance().putLong("notificationLRT", System.currentTimeMillis() - 7 * 3600 * 1000L);
    }

    /** Runs the service for the evening alarm's intent (type 3) and returns what it posted. */
    private List<Notification> eveningRun() {
        NotificationSchedulingService service = Robolectric.buildService(NotificationSchedulingService.class).create().get();
        service.onHandleWork(new Intent(app, NotificationSchedulingService.class).putExtra("type", 3));
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The newest story of the notification feed is posted; tapping it opens that story. */
    @Test
    public void eveningRunNotifiesNewestStory() throws Exception {
        List<Notification> posted = eveningRun();
        assertEquals(1, posted.size());
        View shown = posted.get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("Fans react to the surprise duet", text(shown, R.id.notifications_summary));

        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // A tap starts a new process: its Firebase provider sets up the default app.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(app);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tap).setup().get();
        Intent story = null;
        for (long end = System.currentTimeMillis() + 10000; story == null || !story.getComponent().getClassName().equals(NotificationActivity.class.getName()); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) fail("the tap opened no story");
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) story = next;
        }
        assertEquals("h5", story.getStringExtra("urlHash"));
    }

    /** With nothing new since the last push, the digest is posted instead, 5 seconds later. */
    @Test
    public void sameStoryAgainPostsDigest() throws Exception {
        Preferences.getInstance().putString("LRPushedHash", "h5");
        assertEquals(0, eveningRun().size());

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent fallback = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildIntentService(GCMNotificationIntentService.class, fallback).create().get().onHandleIntent(fallback);
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        View shown = posted.get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("Top stories for you from Politics, Entertainment and more", text(shown, R.id.notifications_summary));
    }
}
