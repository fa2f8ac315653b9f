/*
 * Runs the app's daily notification checks under a clock the test moves. The first start registers
 * the device through PlayServices and sets alarms whose intents carry a type extra. fire finds
 * those alarms by target component and type, fires them and runs the work that follows. The tests
 * check three things: that checks 1 and 3 post or stay silent by the time since the last push,
 * that a first start at 21:00 sets all three checks for the next day, and that an evening check
 * with the newest story already pushed leads to the digest.
 */
package com.pelneto.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.PlayServices;
import com.pelneto.backend.LocalBackend;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;

import java.time.Duration;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The daily checks for a story to notify about, run by the alarms the first start sets. The
 * notification code reads the device's clock, so that hours can pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.pelneto.notifications")
public class NotificationSchedulingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Robolectric's shadow of the alarm service, which holds the alarms set and can fire them.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** First start (the device registers, the daily alarms are set), a push of the story, then 7 hours pass. */
    private void startThenPush(String hash, String title) throws Exception {
        LocalBackend.get();
        PlayServices.install();
        AppStart.launch();
        // Registration completes through PlayServices' queued work, so that work is run on every
        // poll until the preference reads registered.
        LocalBackend.until("the device did not register", () -> {
            PlayServices.runServices();
            return Preferences.getInstance().isRegistered();
        });
        Bundle push = new Bundle();
        push.putString("notificationType", "story");
        push.putString("title", title);
        push.putString("lang", "en");
        push.putString("deviceId", AppContext.getDeviceId());
        push.putString("urlHash", hash);
        PlayServices.push(push);
        // Exactly one notification, the pushed story's, must be posted before the clock moves.
        LocalBackend.until("the push posted nothing", () -> {
            PlayServices.runServices();
            return posted().size() == 1;
        });
        ShadowSystemClock.advanceBy(Duration.ofHours(7));
    }

    /** Fires, as AlarmManager does, the alarm whose intent starts the given component with that type. */
    private void fire(Class<?> component, int type) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // A type of 0 matches any alarm for the component, and an intent without a type extra
            // reads as 0; every match is fired.
            if (intent.getComponent().getClassName().equals(component.getName()) && (type == 0 || intent.getIntExtra("type", 0) == type)) {
                alarms.fireAlarm(alarm);
            }
        }
        // Fired alarms deliver through the main looper and PlayServices' queue, so both are run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        PlayServices.runServices();
    }

    private List<Notification> posted() {
        return shadowOf(notifications).getAllNotifications();
    }

    private String lastText() {
        // The newest by its time: the manager's list is not in the order of posting.
        Notification last = posted().stream().max(Comparator.comparingLong(n -> n.when)).get();
        return ((TextView) last.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notifications_summary)).getText().toString();
    }

    /** 7 hours after a push: the morning check (12-hour gap) posts nothing, the evening one (6 hours) the newest story. */
    @Test
    public void eveningAlarmNotifiesNewestStory() throws Exception {
        startThenPush("a92f4f5bb9e5bc6b", "Singer announces world tour");
        // Trace: 7 hours since the push is under type 1's 12-hour gap, so the count stays at 1. It
        // is at least type 3's 6-hour gap, so that check then posts a second notification.
        fire(NotificationAlarmReceiver.class, 1);
        assertEquals(1, posted().size());

        fire(NotificationAlarmReceiver.class, 3);
        assertEquals(2, posted().size());
        assertEquals("Fans react to the surprise duet", lastText());
    }

    /** A first start at 21:00, after the three check times: each check's alarm is set for its hour the next day, none at once. */
    @Test
    public void eveningFirstStartSetsTheChecksForTheNextDay() throws Exception {
        Calendar clock = Calendar.getInstance();
        clock.setTimeInMillis(ShadowSystem.currentTimeMillis());
        // Only the hour and minute are set, so the clock moves to 21:00 of the same day, keeping
        // the current seconds and milliseconds.
        clock.set(Calendar.HOUR_OF_DAY, 21);
        clock.set(Calendar.MINUTE, 0);
        ShadowSystemClock.advanceBy(Duration.ofMillis(clock.getTimeInMillis() - ShadowSystem.currentTimeMillis()));
        long now = ShadowSystem.currentTimeMillis();
        LocalBackend.get();
        PlayServices.install();
        AppStart.launch();
        LocalBackend.until("the device did not register", () -> {
            PlayServices.runServices();
            return Preferences.getInstance().isRegistered();
        });

        Map<Integer, Integer> hours = new HashMap<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            int type = shadowOf(alarm.operation).getSavedIntent().getIntExtra("type", 0);
            // Alarms of other types are not daily checks and are skipped.
            if (type < 1 || type > 3) continue;
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Each check must be strictly after now and less than a day away; with hours 8, 14 and
            // 20 all before 21, that puts each one on the next day.
            assertTrue("check " + type + " is not in the next day", alarm.triggerAtTime > now && alarm.triggerAtTime - now < Duration.ofDays(1).toMillis());
            assertEquals(0, at.get(Calendar.MINUTE));
            hours.put(type, at.get(Calendar.HOUR_OF_DAY));
        }
        assertEquals(Map.of(1, 8, 2, 14, 3, 20), hours);
    }

    /** With the newest story already pushed, the evening check sets the digest's alarm instead. */
    @Test
    public void sameStoryAgainPostsDigest() throws Exception {
        startThenPush("49649532503d45b5", "Fans react to the surprise duet");
        fire(NotificationAlarmReceiver.class, 3);
        // The evening check posts nothing, since the pushed story is already the newest.
        assertEquals(1, posted().size());

        // Type 0 fires whatever alarm targets the service, here the digest's.
        fire(GCMNotificationIntentService.class, 0);
        LocalBackend.until("no digest", () -> posted().size() == 2);
        assertEquals("Top stories for you from Politics, Entertainment and more", lastText());
    }
}
