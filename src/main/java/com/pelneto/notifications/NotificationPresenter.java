/*
 * Turns a push payload Bundle into a system notification. showNotification copies the extras into
 * a NotificationData and then stops early when the title is empty, the type is fln, or the hash
 * equals the last pushed hash. It records a new hash before checking the type, and only "clnfy"
 * continues. Accepted data is passed to NotificationHistory; when that reports ready, the
 * notification is built with a channel, an optional image loaded through Glide and custom
 * RemoteViews, then posted under getNotificationId. createLaunchIntent supplies the splash-screen
 * intents for taps.
 */
package com.pelneto.notifications;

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
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelneto.helpers.Strings;

import com.celebplus.R;
import com.pelneto.activities.SplashScreenActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.StoryRepository;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import java.util.concurrent.ExecutionException;

public class NotificationPresenter {

    public NotificationPresenter(Context context) {
        this.context = context;
    }

    private Context context;

    public void showNotification(final Bundle extras) {
        String type;
        String notificationTitle;
        String title;
        String hash;
        String imageUrl;
        String lang;
        String lbl;
        String period;
        // The type may be null here, but the fln and clnfy checks below call equalsIgnoreCase on
        // it, so any payload with a title must also carry notificationType.
        type = extras.getString("notificationType");
        hash = extras.getString("urlHash");
        lang = extras.getString("lang");
        period = extras.getString("period");
        lbl = extras.getString("lbl");
        title = extras.getString("title");
        extras.getString("imageURLHash");
        imageUrl = extras.getString("imageURL");
        notificationTitle = extras.getString("notificationTitle");

        NotificationData data = new NotificationData();
        data.setUrlHash(hash);
        data.setTitle(title);
        data.setType(type);
        data.setPeriod(period);
        data.setLabel(lbl);
        data.setLang(lang);
        data.setImageUrl(imageUrl);

        // Truncates the current millis to int, which can be negative. For non-fln, non-digest
        // types this gives each notification its own id, so it does not replace the previous one.
        data.setDefaultId((int) System.currentTimeMillis());
        if (TextUtils.isEmpty(notificationTitle)) {
            if (!data.isDigest()) {
                data.isStory();
            }
            notificationTitle = "NewsPlus";
        }
        data.setNotificationTitle(notificationTitle);

        // A payload without a title is dropped before any preference write or analytics call.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (type.equalsIgnoreCase("fln")) {
            return;
        }

        Preferences prefs = Preferences.getInstance();
        // The URL hash must be non-null here. A repeat of the stored last hash returns before
        // onNotificationReceived runs.
        if (data.getUrlHash().equalsIgnoreCase(prefs.getLastPushedHash())) {
            return;
        }

        prefs.onNotificationReceived();
        if (StringUtils.isNotEmpty(data.getUrlHash())) {
            // Saves the hash only when it is non-empty, under the "LRPushedHash" key.
            prefs.putString("LRPushedHash", data.getUrlHash());
        }

        // Types other than "clnfy" stop here after the preference updates, so they produce no
        // analytics and no notification.
        if (!type.equalsIgnoreCase("clnfy")) {
            return;
        }

        Analytics.getInstance().track(AnalyticsEvents.
                clientNotificationReceivedParams(hash, period, lbl));

        NotificationHistory history = NotificationHistory.getInstance();
        // The boolean result is not used; isReady decides whether to post. A clnfy payload already
        // has a title, so it is accepted as a non-story, which clears the list and stores it
        // alone.
        history.addIfAllowed(data);
        if (history.isReady()) {
            PendingIntent contentIntent = createContentIntent(data);

            // Starts with no channel id; one is set below only on Android O and later, where
            // channels exist.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, (String) null);
            builder.setContentTitle(data.getNotificationTitle());
            builder.setContentText(data.getTitle());

            // The channel is created on every call; creating one with an existing id keeps that
            // channel and can update its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = "Special";
                if (data.getType().equalsIgnoreCase("Story")) {
                    name = "Story";
                }
                String id = "9654";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
                builder.setChannelId(id);
            }
            builder.setColor(ContextCompat.getColor(context, R.color.primaryColor));
            AppContext.getInstance();
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_stat_notifications);

            BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.ic_launcher);
            String url = data.getImageUrl();

            Bitmap b = null;
            // loadBitmap blocks until Glide finishes, so this method must run off the main thread.
            // A failed load is printed, and the notification continues without an image.
            if (!TextUtils.isEmpty(data.getImageUrl())) {
                try {
                    b = loadBitmap(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (b != null) {
                    builder.setLargeIcon(b);
                }
            }

            // The defaults are applied only between 06:00 and 19:59, as judged by isDaytime.
            if (history.isDaytime()) {
                builder.setDefaults(Notification.PRIORITY_HIGH);
            }
            builder.setLocalOnly(true);

            Notification notification = builder.build();
            RemoteViews contentView;
            // The collapsed layout depends on whether an image loaded: the text layout when it did
            // not, the icon layout when it did.
            if (b == null) {
                contentView = new RemoteViews(context.getPackageName(), R.layout.notification_text_layout);
            } else {
                contentView = new RemoteViews(context.getPackageName(), R.layout.notification_icon_layout);
            }
            contentView.setTextViewText(R.id.notifications_title, data.getNotificationTitle());
            contentView.setTextViewText(R.id.notifications_summary, data.getTitle());
            if (b != null) {
                contentView.setImageViewBitmap(R.id.notification_image, b);
            }
            contentView.setTextViewText(R.id.notifications_timestamp, StringUtils.formatTime(System.currentTimeMillis()));

            // Assigned after build(), so this custom view replaces the collapsed content the
            // builder produced.
            notification.contentView = contentView;
            // Only an image notification gets an expanded view, with the large picture, a share
            // button and a tap on the picture that opens the content.
            if (b != null) {
                contentView = new RemoteViews(context.getPackageName(), R.layout.notification_image_layout);
                contentView.setImageViewBitmap(R.id.notification_big_image, b);

                Intent shareIntent = createLaunchIntent(data, true);
                shareIntent.addCategory(context.getPackageName() + ".SHARE");
                // The extra category makes this PendingIntent distinct from the content intents,
                // even when their clock-based request codes match.
                PendingIntent sharePendingIntent = PendingIntent.getActivity(
                        context, (int) System.currentTimeMillis(), shareIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

                contentView.setOnClickPendingIntent(R.id.notification_big_share_image, sharePendingIntent);
                contentView.setOnClickPendingIntent(R.id.notification_big_image, createContentIntent(data));

                contentView.setTextViewText(R.id.notifications_title, data.getTitle());
                if (!TextUtils.isEmpty(data.getUrlHash())) {
                    // Requests the story for this hash with the "appnotifications" source. The
                    // timestamp text is the same in both branches.
                    StoryRepository.getInstance().getStoryFrom(data.getUrlHash(), "appnotifications", null);
                    contentView.setTextViewText(R.id.notifications_timestamp, StringUtils.formatTime(System.currentTimeMillis()));
                } else {
                    contentView.setTextViewText(R.id.notifications_timestamp, StringUtils.formatTime(System.currentTimeMillis()));
                }
                notification.bigContentView = contentView;
            }

            notification.contentIntent = contentIntent;

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // For clnfy this is the clock-based defaultId set above.
            nm.notify(data.getNotificationId(), notification);
            // Clears hasRecent so that isReady stays false until the next accepted notification.
            history.setHasRecent(false);
        }
        // Runs for every clnfy payload, whether or not a notification was posted; the earlier
        // returns skip it.
        Analytics.getInstance().flush();
        Analytics.getInstance().dispatch();
    }

    /**
     * The request code is the current millis truncated to int, so it differs between calls made at
     * different milliseconds.
     */
    private PendingIntent createContentIntent(NotificationData data) {
        Intent launchIntent = createLaunchIntent(data, false);
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, (int) System.currentTimeMillis(), launchIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        return contentIntent;
    }

    /**
     * Every intent targets SplashScreenActivity, carries notificationId and clears the task. Each
     * call also stamps lastNotifyReceived, so a notification with an image stamps it several
     * times. Only the exact lowercase types "story" and "clnfy" get the hash, label, link (the URL
     * hash again) and title, plus iSC when isSC is true. "pelneto_digest" in any case gets the
     * notification title, period, label and link instead.
     */
    public Intent createLaunchIntent(NotificationData data, boolean isSC) {
        Intent launchIntent = new Intent();
        launchIntent.putExtra("notificationId", data.getNotificationId());
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        NotificationState.getInstance().markNotifyReceived();
        launchIntent.setComponent(new ComponentName(context, SplashScreenActivity.class));
        if (data.isFlnType()) {
            launchIntent.putExtra("type", data.getType());
        }
        if (!TextUtils.isEmpty(data.getType()) &&
                (data.getType().equals("story") || data.getType().equals("clnfy"))) {
            launchIntent.putExtra("hash", data.getUrlHash());
            launchIntent.putExtra("lbl", data.getLabel());
            launchIntent.putExtra("link", data.getUrlHash());
            launchIntent.putExtra("title", data.getTitle());
            if (isSC) {
                launchIntent.putExtra("iSC", true);
            }
            launchIntent.putExtra("type", data.getType());
        } else if (!TextUtils.isEmpty(data.getType()) &&
                data.getType().equalsIgnoreCase("pelneto_digest")) {
            launchIntent.
                    putExtra("title", data.getNotificationTitle()).
                    putExtra("type", data.getType()).
                    putExtra("period", data.getPeriod()).
                    putExtra("lbl", data.getLabel()).
                    putExtra("link", data.getUrlHash());
        }
        return launchIntent;
    }

    public Bitmap loadBitmap(String imageUrl) throws InterruptedException, ExecutionException {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        String imageURL = imageUrl.replace("small", "large");
        if (!imageURL.startsWith("http")) {
            imageURL = Strings.concat("http:", imageURL);
        }
        imageURL = imageURL.replaceAll("imh.media.example", "img.media.example");
        // get() blocks the calling thread until the bitmap loads, and throws ExecutionException if
        // the load fails.
        return MiscUtils
                .getGlideImageLoader(context)
                .asBitmap()
                .load(imageURL)
                .submit()
                .get();
    }
}
