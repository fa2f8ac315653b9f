/*
 * Watches the app's activities to set screen orientation and to send app-level analytics events.
 * Two counters do the tracking: activityCount rises on create and falls on destroy, and
 * startedCount rises on start and falls on stop. When startedCount goes from 0 to 1 the tracker
 * sends appToForeground, and when it drops back to 0 it sends appToBackground. activityCount sends
 * appOpen when the first activity created is the splash screen, and appClose when the last
 * activity is destroyed. Both transition events go through sendEvent, which can also report a
 * one-time D1 event.
 */
package com.pelneto.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.pelneto.activities.ImageViewActivity;
import com.pelneto.activities.SplashScreenActivity;
import com.pelneto.activities.VideoActivity;
import com.pelneto.activities.VideoViewActivity;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Activities created and not yet destroyed; zero means no activity is alive.
     */
    private int activityCount = 0;
    /**
     * Activities started and not yet stopped; zero means no activity of the app is visible.
     */
    private int startedCount = 0;
    /**
     * Set true after the appToForeground event is sent and false after appToBackground, so it
     * reflects the last transition of startedCount.
     */
    private boolean inForeground = false;
    private String logTag = "Tracking";

    public boolean isInForeground() {
        return inForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        try {
            // Image and video viewers, and devices whose DeviceInfo quality is 2, may rotate
            // freely; every other activity is locked to portrait. An exception here is logged and
            // does not stop the counting below.
            if (DeviceInfo.getInstance().getQuality() == 2 || activity instanceof ImageViewActivity || activity instanceof VideoViewActivity ||
                    activity instanceof VideoActivity) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            } else {
                // Below API 26 a fixed portrait is requested; from 26 on, sensor portrait lets the
                // device use either normal or upside-down portrait.
                if (Build.VERSION.SDK_INT < 26) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }

        } catch (Exception e) {
            Analytics.logException(e);
        }

        // appOpen is sent only if the splash screen is the first activity created; if another
        // activity comes first, activityCount is already above zero and no appOpen is sent until
        // the count returns to zero.
        if (activityCount == 0 && activity instanceof SplashScreenActivity) {
            Analytics analytics = Analytics.getInstance();
            Map<String, Object> params = AnalyticsEvents.defaultParams();
            SettingsModel settingsModel = SettingsModel.getInstance();
            UserSettings userSettings = settingsModel.getSettings();
            params.put("en", "appOpen");
            params.put("geo", Strings.builder("").append(userSettings.getCountryCode()).toString());
            params.put("nm", String.valueOf(userSettings.isNightMode()));
            params.put("n", String.valueOf(userSettings.isNotifications()));
            params.put("dd", String.valueOf(userSettings.isDigest()));
            params.put("et", "m");
            Preferences preferences = Preferences.getInstance();
            // Referrer and channel are added only when non-empty, so empty rfr or chnl entries are
            // left out.
            String referrer = preferences.getReferrer();
            if (StringUtils.isNotEmpty(referrer)) {
                params.put("rfr", referrer);
            }
            String channel = preferences.getChannel();
            if (StringUtils.isNotEmpty(channel)) {
                params.put("chnl", channel);
            }
            analytics.track(params);
            // Both ad counters restart at zero with each appOpen.
            Preferences.getInstance().putInt("adShownCount", 0);
            Preferences.getInstance().putInt("adRequestCount", 0);
        }
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // trackActivity sees every start, not only the one that brings the app forward.
        Analytics.getInstance().trackActivity(activity);
        // Only the 0-to-1 step counts as coming to the foreground. Moving between the app's own
        // activities sends no event, because Android starts the next activity before it stops the
        // previous one.
        if (startedCount == 0) {
            Preferences.getInstance().markForeground();
            Log.w(logTag, "application is Foreground");
            Map<String, Object> params = AnalyticsEvents.defaultParams();
            params.put("en", "appToForeground");
            params.put("et", "m");
            Preferences preferences = Preferences.getInstance();
            String referrer = preferences.getReferrer();
            if (StringUtils.isNotEmpty(referrer)) {
                params.put("rfr", referrer);
            }
            String channel = preferences.getChannel();
            if (StringUtils.isNotEmpty(channel)) {
                params.put("chnl", channel);
            }
            sendEvent(params);
            inForeground = true;
        }
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented before the check, so the stop of the last visible activity brings the count
        // to zero.
        startedCount--;
        Analytics analytics = Analytics.getInstance();
        boolean enabled = analytics.isEnabled();
        if (startedCount == 0) {
            Log.w(logTag, "application is in background");
            Map<String, Object> params = AnalyticsEvents.defaultParams();
            params.put("en", "appToBackground");
            params.put("et", "m");
            sendEvent(params);
            // BackgroundCheckTask runs one second later on the Handler of the calling thread's
            // looper, with this tracker and the Analytics instance.
            new Handler().postDelayed(new BackgroundCheckTask(this, analytics), 1000);
            inForeground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        // appClose is tracked when the last activity goes, and before the flush below runs.
        activityCount--;
        if (activityCount == 0) {
            Analytics analytics = Analytics.getInstance();
            Map<String, Object> params = AnalyticsEvents.defaultParams();
            params.put("en", "appClose");
            params.put("et", "m");
            analytics.track(params);
        }

        try {
            // Analytics is flushed on every destroy, not only the last one; a failure is printed
            // and otherwise ignored.
            Analytics.getInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w(logTag, Strings.builder("onActivityDestroyed :: ").append(activityCount).toString());
    }

    /**
     * Sends a transition event, first checking for the day-one event. If the D1 flag is unset, an
     * install time is stored and daysBetween gives exactly 1, the map is tracked as "D1". It then
     * gains a D1 entry of "1", which is also set as user custom info, and the D1 preference is
     * stored as true. For example, an app installed yesterday and brought forward today reports D1
     * once, and its appToForeground event carries D1 = 1. A call on day 0 or day 2 reports no D1.
     */
    private void sendEvent(Map<String, Object> params) {
        Analytics analytics = Analytics.getInstance();
        Preferences preferences = Preferences.getInstance();
        long timeD1 = preferences.getLong("appInstalledTimeD1");
        // Report the day-one event once, when the app comes up a day after install
        if (!preferences.isFlagSet("D1") && timeD1 > 0) {
            long noOfDays = android.support.v4.media.session.MiscUtils.daysBetween(new Date(timeD1), new Date(System.currentTimeMillis()));
            if (noOfDays == 1) {
                analytics.track("D1", params);
                params.put("D1", String.valueOf(noOfDays));
                HashMap<String, String> d1Map = new HashMap<>();
                d1Map.put("D1", String.valueOf(noOfDays));
                IxtelinSDK.setUserCustomInfo(d1Map);
                preferences.putBoolean("D1", true);
            }
        }
        analytics.track(params);
    }
}
