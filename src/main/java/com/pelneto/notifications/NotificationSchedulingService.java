/*
 * Chooses and posts a client-side story notification when an alarm fires. With network available,
 * and when shouldNotify allows it, the service loads the "appnotifications" feed and takes its
 * first hash if that differs from the last pushed one. It then looks up that story and, if it has
 * a title, passes "clnfy" extras to NotificationPresenter. The type field, set on each run from
 * the alarm, picks a 6- or 12-hour gap and decides whether the fallback digest alarm is set.
 * shouldNotify is checked both before and inside the feed fetch.
 */
package com.pelneto.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.pelneto.Application;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.i.feed.FeedLoader;
import com.pelneto.i.feed.NotificationFeed;
import com.pelneto.data.Feed;
import com.pelneto.data.Post;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import java.util.Calendar;
import java.util.List;

public class NotificationSchedulingService extends JobIntentService {
    /**
     * Read by shouldNotify and scheduleFallbackAlarm and overwritten on each work item; a missing
     * extra sets it to 3.
     */
    int type = 1;

    @Override
    protected void onHandleWork(Intent intent) {
        Application.initialize(getApplicationContext());
        type = intent.getIntExtra("type", 3);
        // With no network the run simply ends; the next daily alarm tries again.
        if (!NetworkManager.getInstance(getApplicationContext()).isConnected()) {
            return;
        }
        Analytics.getInstance().dispatch();
        Analytics.getInstance().flush();
        if (!shouldNotify()) {
            return;
        }
        // Records the time as pushed before the story is checked, so a story without a title is not
        // tried again before the next gap. The presenter records the hash when it posts the story.
        String urlHash = fetchLatestNotification();
        if (TextUtils.isEmpty(urlHash)) {
            return;
        }
        Post story = StoryRepository.getInstance().getStoryFrom(urlHash, "appnotifications", null);
        if (story == null || story.getTitle() == null) {
            return;
        }
        Analytics.getInstance().track(AnalyticsEvents.clientNotificationSentParams(urlHash, null, "client"));
        Analytics.getInstance().dispatch();
        Analytics.getInstance().flush();

        Bundle extras = new Bundle();
        extras.putString("notificationType", "clnfy");
        extras.putString("lang", "en");
        extras.putString("lbl", "client");
        extras.putString("urlHash", urlHash);
        extras.putString("deviceId", AppContext.getDeviceId());
        extras.putString("notificationTitle", "NewsPlus Alert");
        extras.putString("title", story.getTitle());


        NotificationPresenter presenter = new NotificationPresenter(this);
        presenter.showNotification(extras);
    }


    /**
     * Synchronized on this service instance. An empty feed or a repeated top hash sets the
     * fallback alarm, while a feed with no hashes returns null without setting it.
     */
    private synchronized String fetchLatestNotification() {
        FeedKey feedKey = new FeedKey();
        feedKey.setType("appnotifications");
        FeedLoader loader = new NotificationFeed(feedKey);
        loader.refresh();
        Feed feed = loader.getOrLoadFeed();
        if (feed == null || feed.isEmpty()) {
            scheduleFallbackAlarm();
            return null;
        }
        List<String> hashes = feed.getHashes();
        if (!StringUtils.hasItems(hashes)) {
            return null;
        }

        if (!shouldNotify()) {
            return null;
        }
        String urlHash = hashes.get(0);
        Preferences prefs = Preferences.getInstance();
        // Compared ignoring case against the hash GCMNotificationIntentService saves for pushed
        // stories.
        if (urlHash.equalsIgnoreCase(prefs.getString("LRPushedHash"))) {
            scheduleFallbackAlarm();
            return null;
        }


        Post story = StoryRepository.getInstance().getStoryFrom(urlHash, "appnotifications", null);
        long receivedTime = System.currentTimeMillis();

        prefs.putLong("notificationLRT", receivedTime);



        return urlHash;
    }

    /**
     * Returns false when notifications are off in settings, or when no notification time has been
     * recorded yet; nothing in this service records one before this check passes.
     */
    public boolean shouldNotify() {
        SettingsModel settingsModel = SettingsModel.getInstance();
        if (!settingsModel.getSettings().isNotifications()) {
            return false;
        }

        long lrt = Preferences.getInstance().getLong("notificationLRT");
        long now = System.currentTimeMillis();
        // Example: 7 hours since the last notification passes for the evening run (type 3) but
        // fails for types 1 and 2, which need 12.
        long mightIntervals = now - lrt;
        if (lrt == 0) {
            return false;
        }

        // The evening run (type 3) needs 6 hours since the last notification, the others 12.
        if (type == 3 && mightIntervals >= 6 * 3600 * 1000L) {
            return true;
        }
        return mightIntervals >= 12 * 3600 * 1000L;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotificationAlarmReceiver receiver = new NotificationAlarmReceiver();
        // Sets all alarms again through a new receiver when the app's task is removed.
        receiver.scheduleAll(getApplicationContext());
    }

    /**
     * Only the evening run sets this alarm. It sends a digest message of type "fln" to
     * GCMNotificationIntentService 5 seconds from now, with one RTC alarm that fires once.
     */
    public void scheduleFallbackAlarm() {
        if (type != 3) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.add(Calendar.SECOND, 5);
        Bundle extras = new Bundle();
        extras.putString("notificationType", "fln");
        extras.putString("lang", "en");
        // Using this device's id lets the message pass the device check in onHandleIntent.
        extras.putString("deviceId", AppContext.getDeviceId());
        extras.putString("notificationTitle", "NewsPlus Digest");
        extras.putString("title", "Top stories for you from Politics, Entertainment and more");
        Intent intent = new Intent(this, GCMNotificationIntentService.class);
        intent.putExtras(extras);
        // With no flags, an existing matching PendingIntent is reused with its old extras, and
        // set() replaces any alarm already set for it.
        PendingIntent pendingIntent = PendingIntent.getService(getBaseContext(), 4608, intent, 0);
        AlarmManager alarmManager = ((AlarmManager) getSystemService(ALARM_SERVICE));
        alarmManager.set(AlarmManager.RTC, c.getTimeInMillis(), pendingIntent);
    }


}
