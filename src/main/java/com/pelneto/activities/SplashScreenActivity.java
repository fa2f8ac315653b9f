/*
 * Launch work runs from onCreate side by side: app init is posted to the main handler, the ad SDK
 * and the advertising id task report to one shared SplashSdkInitListener, and the deep-link
 * handler calls onDynamicLinksLoaded when it is done. That call opens the next screen once and
 * finishes the splash, passing notification extras on to the home screen or to a story page.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.pelneto.Application;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.DeepLinkHandler;
import com.pelneto.data.Topic;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.Preferences;

import java.util.Map;

/**
 * The launcher screen. It starts the ad prefetcher and the ad SDKs, logs the advertising id,
 * resolves a dynamic link, and then opens the home screen (onboarding until the user is
 * onboarded). A notification's launch intent is passed on: a story opens over the home screen, an
 * engage notification opens its topic.
 */
public class SplashScreenActivity extends AppCompatActivity {
    Context context;
    Analytics analytics;
    private long createdAt;
    /**
     * Set by the first onDynamicLinksLoaded, so later calls do nothing and the next screen opens
     * only once.
     */
    private boolean opened;

    /** Starts the app again from the splash screen, in a new task. */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, SplashScreenActivity.class);
        // NEW_TASK with CLEAR_TASK drops every screen of the current task, so the splash starts
        // alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /** Called once dynamic-link handling is over, whatever its result. */
    static void onDynamicLinksLoaded(SplashScreenActivity activity) {
        // A splash that is already finishing opens nothing.
        if (!activity.opened && !activity.isFinishing()) {
            activity.opened = true;
            activity.openHome();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdAt = SystemClock.elapsedRealtime();
        context = getApplicationContext();
        Application.initialize(context);
        analytics = Analytics.getInstance();
        new Handler().post(new SplashAppInitRunnable(this));
        SplashSdkInitListener sdkListener = new SplashSdkInitListener(this);
        MobileAds.initialize(this, sdkListener);
        // HttpClient.init runs before HttpClient.executor is used, as it does in SigninActivity.
        HttpClient.init();
        new SplashAdvertisingIdTask(this, sdkListener).executeOnExecutor(HttpClient.executor);
        DeepLinkHandler.start(this, new SplashDynamicLinksListener(this));
    }

    /** Logs how long the splash took from its creation to the end of link handling. */
    void trackInitTime() {
        // Elapsed realtime keeps counting through wall-clock changes; for example, created at
        // 1,000 ms and called at 2,500 ms, this logs 1500 ms and sends t as "1500".
        long millis = SystemClock.elapsedRealtime() - createdAt;
        Log.d("Timestamp", "Splash init took " + millis + " ms");
        Map params = AnalyticsEvents.defaultParams();
        params.put("en", "appInitTime");
        params.put("et", "m");
        params.put("t", String.valueOf(millis));
        analytics.track(params);
    }

    private void openHome() {
        // A user not yet onboarded goes to onboarding, and any notification extras are dropped.
        if (!Preferences.getInstance().isOnboarded()) {
            startActivity(new Intent(this, OnBoardActivity.class));
            finish();
            return;
        }
        Intent launch = getIntent();
        String type = launch.getStringExtra("type");
        Intent home = new Intent(this, HomeActivity.class);
        // Any launch carrying a notificationId marks the home intent as opened from a notification
        // and records its type and two type flags; the flag checks ignore case, so "FLN" sets
        // isFromFLN.
        if (launch.hasExtra("notificationId")) {
            home.putExtra("iFN", true);
            home.putExtra("notificationType", type);
            home.putExtra("isPelnetoDigest", "pelneto_digest".equalsIgnoreCase(type));
            home.putExtra("isFromFLN", "fln".equalsIgnoreCase(type));
        }
        String hash = launch.getStringExtra("hash");
        // A story or clnfy launch opens the story over home only with a non-empty hash; without
        // one it falls through to home alone.
        if (("story".equals(type) || "clnfy".equals(type)) && !TextUtils.isEmpty(hash)) {
            Intent story = new Intent(this, NotificationActivity.class);
            story.putExtras(launch);
            story.putExtra("urlHash", hash);
            // The notification's story is stored before it is posted (NotificationRunnable,
            // NotificationSchedulingService): the story page shows it from there, as a card's does;
            // its payload mode would read a summary and text that no notification carries.
            story.putExtra("loadFromPayload", false);
            // startActivities stacks home below the story, so going back from the story lands on
            // the home screen.
            startActivities(new Intent[]{home, story});
        } else {
            startActivity(home);
            String label = launch.getStringExtra("lbl");
            if ("engageNotification".equals(type) && !TextUtils.isEmpty(label)) {
                Topic topic = new Topic();
                topic.setTopicId(label);
                topic.setTopicName(launch.getStringExtra("title"));
                // run() is called directly, not posted, right after home has been started.
                new SplashTopicRunnable(this, topic).run();
            }
        }
        // The splash finishes on every path, so going back never returns to it.
        finish();
    }
}
