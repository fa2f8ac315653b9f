/*
 * Turns push-message extras into system notifications. onHandleIntent drops messages sent for
 * another device id or with no title, fills a NotificationData, and by type either shows it at
 * once ("fln" unless "lgS" is set, "engageNotification", "clnfy") or, for any other type, records
 * the receive time and hash and passes the data to a NotificationRunnable on the shared HTTP
 * executor, together with the ServiceHolder that wraps this service. showNotification checks
 * NotificationHistory first, then posts a compact custom view and, when an image loads, an
 * expanded one. buildIntent makes the launch intent for SplashScreenActivity, with extras that
 * depend on the type.
 */
package com.pelneto.notifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.celebplus.R;
import com.pelneto.activities.SplashScreenActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Post;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.ApiClient.LoadCallback;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import java.util.List;
import java.util.concurrent.ExecutionException;

public class GCMNotificationIntentService extends IntentService implements LoadCallback {

    /**
     * Built when the service object is created and wraps this service; each NotificationRunnable
     * receives the same holder.
     */
    ServiceHolder notificationDispatcher = new ServiceHolder(this);

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    private PendingIntent intent(NotificationData notificationData) {
        Intent notificationIntent = buildIntent(notificationData, false);
        PendingIntent pendingIntent;
        // The request code comes from the current time. PendingIntents that differ only in their
        // extras count as equal, so the changing code keeps each notification's tap intent apart
        // from earlier ones.
        pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    final void showNotification(NotificationData notificationData) {
        final NotificationHistory history = NotificationHistory.getInstance();
        // The data is offered to the history before the readiness check, so it is offered even
        // when nothing is shown.
        history.addIfAllowed(notificationData);
        Log.d("Notifications", "showNotification " + history.isReady());
        if (!history.isReady()) {
            return;
        }

        final PendingIntent pendingIntent = intent(notificationData);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), (String) null);
        builder.setContentTitle(notificationData.getNotificationTitle());
        builder.setContentText(notificationData.getTitle());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = this.getChannelName(notificationData);
            // Every notification uses the same channel id. Creating an existing channel again only
            // updates its name, so the name follows the latest type while the importance stays as
            // first created.
            NotificationChannel notificationChannel = new NotificationChannel(("" + 9654), channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId(("" + 9654));
        }

        int color = androidx.core.content.ContextCompat.getColor(getApplicationContext(), R.color.primaryColor);
        builder.setColor(color);
        AppContext.getDensity();
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_stat_notifications);
        Bitmap defaultLargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        String imageUrl = notificationData.getImageUrl();
        Bitmap bitmap = null;
        try {
            // loadBitmap blocks this worker thread until the download ends. An empty URL returns
            // null, and any failure is caught, so in both cases the notification goes out without
            // a large icon or expanded view.
            bitmap = loadBitmap(imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != bitmap) {
            builder.setLargeIcon(bitmap);
        }
        // Sound is added only when the history reports daytime; at other times the notification is
        // silent.
        if (history.isDaytime()) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        }
        final Notification notification = builder.build();
        RemoteViews contentView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_default_layout);
        contentView.setTextViewText(R.id.notifications_summary, notificationData.getTitle());
        final String formattedTodayDate = StringUtils.formatTime(System.currentTimeMillis());
        contentView.setTextViewText(R.id.notifications_timestamp, formattedTodayDate);
        // Assigning the custom view after build replaces the standard view the builder produced.
        notification.contentView = contentView;

        // The expanded layout is built only when an image was loaded.
        if (null != bitmap) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                RemoteViews contentView1 = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_image_layout);
                contentView1.setImageViewBitmap(R.id.notification_big_image, bitmap);
                Intent notificationIntent = buildIntent(notificationData, true);
                // Share target: the same launch intent plus the "iSC" extra. A request code one
                // above the current time keeps it separate from the tap intent.
                PendingIntent btIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis() + 1, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                contentView1.setOnClickPendingIntent(R.id.notification_big_share_image, btIntent);
                // Tapping the big image opens the same PendingIntent as tapping the notification
                // body.
                contentView1.setOnClickPendingIntent(R.id.notification_big_image, pendingIntent);
                contentView1.setTextViewText(R.id.notifications_title, notificationData.getTitle());

                if (TextUtils.isEmpty(notificationData.getUrlHash())) {
                    contentView1.setTextViewText(R.id.notifications_timestamp, formattedTodayDate);
                } else {
                    Post story = StoryRepository.getInstance().getStoryFrom(notificationData.getUrlHash(), "appnotifications", null);
                    String formattedTime = StringUtils.formatTime(System.currentTimeMillis());
                    contentView1.setTextViewText(R.id.notifications_timestamp, formattedTime);
                }

                notification.bigContentView = contentView1;
            }
        }

        // Set on the built object so the tap intent stays attached alongside the custom views.
        notification.contentIntent = pendingIntent;
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the earlier notification instead of adding one.
        notificationManager.notify(notificationData.getNotificationId(), notification);
        history.setHasRecent(false);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        final String type = extras.getString("notificationType");
        final String urlHash = extras.getString("urlHash");
        final String lang = extras.getString("lang");
        final String period = extras.getString("period");
        final String label = extras.getString("lbl");
        final String title = extras.getString("title");
        final String imageURLHash = extras.getString("imageURLHash");
        final String deviceId = extras.getString("deviceId");
        final String imageURL = extras.getString("imageURL");
        String authTitle = extras.getString("notificationTitle");

        // A message with no deviceId extra, or one for another device, is dropped before any other
        // work.
        String pelnetoDeviceId = AppContext.getDeviceId();
        if (!pelnetoDeviceId.equals(deviceId)) {
            return;
        }
        final NotificationData notificationData = new NotificationData();
        notificationData.setUrlHash(urlHash);
        notificationData.setTitle(title);
        notificationData.setType(type);
        notificationData.setPeriod(period);
        notificationData.setLabel(label);
        notificationData.setLang(lang);
        notificationData.setImageUrl(imageURL);

        // The cast keeps only the low 32 bits of the millisecond time, so the id can be negative;
        // for example, 1,700,000,000,000 becomes -807,049,216.
        final int id = (int) System.currentTimeMillis();
        notificationData.setDefaultId(id);

        // When no notification title is sent, digest messages get the digest title and every other
        // type gets the alert title.
        if (TextUtils.isEmpty(authTitle)) {
            if (notificationData.isDigest() == true) {
                authTitle = "NewsPlus Digest";
            } else {
                notificationData.isStory();
                authTitle = "NewsPlus Alert";
            }
        }
        notificationData.setNotificationTitle(authTitle);

        // The title is checked only after the data object is filled in, and a message without one
        // shows nothing.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        final Preferences preferences = Preferences.getInstance();
        // The type checks here ignore case.
        if (type.equalsIgnoreCase("fln")) {
            // A true "lgS" preference suppresses "fln" messages without tracking them.
            if (preferences.getBoolean("lgS") == true) {
                return;
            }
            Analytics.getInstance().track(AnalyticsEvents.notificationReceivedParams(urlHash, type, period, label));
            showNotification(notificationData);
            return;
        } else if (type.equalsIgnoreCase("engageNotification")) {

            // "notificationLRT" is the time NotificationSchedulingService.shouldNotify measures
            // its 6- or 12-hour gap from.
            preferences.putLong("notificationLRT", System.currentTimeMillis());
            Analytics.getInstance().track(AnalyticsEvents.notificationReceivedParams(urlHash, type, period, label));
            showNotification(notificationData);
            return;
        }

        else  if (type.equalsIgnoreCase("fln")) {
            return;
        }
        final long receivedTime = System.currentTimeMillis();
        // Every type that reaches this point records its time. Its hash is saved as
        // "LRPushedHash", which fetchLatestNotification compares against so the same story is not
        // pushed twice.
        preferences.putLong("notificationLRT", receivedTime);
        if (!TextUtils.isEmpty(notificationData.getUrlHash()))
            preferences.putString("LRPushedHash", notificationData.getUrlHash());

        // Client notifications are posted right here, with their own tracking event.
        if (type.equalsIgnoreCase("clnfy")) {
            Analytics.getInstance().track(AnalyticsEvents.clientNotificationReceivedParams(urlHash, period, label));
            showNotification(notificationData);
            Analytics.getInstance().flush();
            return;
        }
        Analytics.getInstance().track(AnalyticsEvents.notificationReceivedParams(urlHash, type, period, label));
        Analytics.getInstance().dispatch();
        Analytics.getInstance().flush();

        // The runnable runs on the shared executor, so this method returns before that work
        // finishes.
        NotificationRunnable runnable = new NotificationRunnable(this, notificationData, notificationDispatcher);
        HttpClient.executor.execute(runnable);
    }

    /**
     * Returns "Story" only when the type equals "Story" ignoring case; any other type, and null
     * data, give "Special".
     */
    public String getChannelName(NotificationData notificationData) {
        String channelName = "Special";
        if (notificationData != null && notificationData.getType().equalsIgnoreCase("Story")) {
            channelName = "Story";
        }

        return channelName;
    }


    /**
     * Each call also marks a notification as received in NotificationState, so a notification with
     * an image marks it twice. NEW_TASK with CLEAR_TASK starts the splash screen in a fresh task.
     * The story and clnfy checks below are case-sensitive, so a type of "Story" is named "Story"
     * by getChannelName but gets none of the story extras here.
     */
    public Intent buildIntent(NotificationData notificationData, boolean withIsSharef) {

        Intent launchIntent = new Intent();
        launchIntent.putExtra("notificationId", notificationData.getNotificationId());
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        NotificationState.getInstance().markNotifyReceived();


        launchIntent.setComponent(new ComponentName(getBaseContext(), SplashScreenActivity.class));

        if (notificationData.isFlnType()) {
            // A later branch may put "type" again, with the same value.
            launchIntent.putExtra("type", notificationData.getType());
        }
        if (!TextUtils.isEmpty(notificationData.getType()) && notificationData.getType().equals("engageNotification")) {
            launchIntent.putExtra("type", notificationData.getType());
            if (StringUtils.hasText(notificationData.getLabel())) {
                launchIntent.putExtra("lbl", notificationData.getLabel());
            }
            launchIntent.putExtra("title", notificationData.getTitle());

        } else if (!TextUtils.isEmpty(notificationData.getType()) && (notificationData.getType().equals("story") || notificationData.getType().equals("clnfy"))) {

            launchIntent.putExtra("hash", notificationData.getUrlHash());
            launchIntent.putExtra("lbl", notificationData.getLabel());
            launchIntent.putExtra("link", notificationData.getUrlHash());
            launchIntent.putExtra("title", notificationData.getTitle());
            if (withIsSharef) {
                // The share flag is added only in this branch; in the others the flag argument has
                // no effect.
                launchIntent.putExtra("iSC", true);
            }
            launchIntent.putExtra("type", notificationData.getType());

        } else if (!TextUtils.isEmpty(notificationData.getType()) && notificationData.getType().equalsIgnoreCase("pelneto_digest")) {
            // The digest intent carries the notification title rather than the message title.
            launchIntent.putExtra("title", notificationData.getNotificationTitle())
                    .putExtra("type", notificationData.getType())
                    .putExtra("period", notificationData.getPeriod())
                    .putExtra("lbl", notificationData.getLabel())
                    .putExtra("link", notificationData.getUrlHash());
        }
        return launchIntent;
    }

    @Override
    public void onStoriesLoaded(List items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        Post post = (Post) items.get(0);

    }


    public Bitmap loadBitmap(String path) throws InterruptedException, ExecutionException {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        path = path.replace("http:", "https:");
        path = path.replace("small", "large");
        if (!path.startsWith("http")) {
            path = "https:" + path;
        }
        path = path.replaceAll("imh.media-cdn.example", "img.media-cdn.example");
        return MiscUtils.getGlideImageLoader(getApplicationContext())
                .asBitmap()
                .load(path)
                .submit()
                .get();
    }
}
