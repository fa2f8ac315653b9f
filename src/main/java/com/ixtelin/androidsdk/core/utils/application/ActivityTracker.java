/*
 * Registered as the app's activity lifecycle callback, it passes each start, resume, pause and
 * stop on to its listeners. Once onSdkInitialized has run, it also records screen entries timed on
 * the elapsedRealtime clock. A count of started activities marks when the app goes to the
 * background and back, and each background gap is added to timeOffset so entry times leave it out.
 * onSessionStart clears the history and offset, while the caller sets the start time and the ended
 * flag.
 */
package com.ixtelin.androidsdk.core.utils.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows the app's activities for the SDK: forwards them to ActivityChangeListeners, keeps the
 * session's screen history (name, start and seconds shown, sent as the chunk's aggregates) and the
 * time spent in the background, which the session clock leaves out.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final CopyOnWriteArrayList<ActivityChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced by a fresh array at each session start. getAppStateHistory hands out the live
     * array, not a copy.
     */
    private JSONArray appStateHistory = new JSONArray();
    private Application application;
    private boolean tracking;
    private boolean sessionEnded;
    private boolean sdkInitialized;
    /**
     * Compared with SystemClock.elapsedRealtime, so it must be on that clock.
     */
    private long sessionStartTime;
    private long timeOffset;
    /**
     * -1 while any activity is started or once a gap has been added to timeOffset; otherwise the
     * elapsedRealtime at which the background began.
     */
    private long backgroundSince = -1;
    private int startedCount;

    public void initialize(Context context, long sdkUpTimeMillis) {
        sessionStartTime = sdkUpTimeMillis;
        application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(this);
        tracking = true;
    }

    public void stopTracking(Context context) {
        tracking = false;
        // Unregisters only when initialize has run; the context argument is not used.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    public boolean isTracking() {
        return tracking;
    }

    public void onSdkInitialized() {
        sdkInitialized = true;
    }

    public void addActivityChangeListener(ActivityChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeActivityChangeListener(ActivityChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Milliseconds the app spent in the background since the session started.
     */
    public long getTimeOffset() {
        return timeOffset;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
    }

    public void setSessionEnded(boolean sessionEnded) {
        this.sessionEnded = sessionEnded;
    }

    public void onSessionStart() {
        appStateHistory = new JSONArray();
        timeOffset = 0;
        backgroundSince = -1;
    }

    public void onSessionEnd() {
        // Opens a background gap now unless one is already open, so the time until the next first
        // activity start counts toward timeOffset.
        if (backgroundSince < 0) {
            backgroundSince = SystemClock.elapsedRealtime();
        }
    }

    public JSONArray getAppStateHistory() {
        return appStateHistory;
    }

    public void onActivityStarted(String name) {
        // After setSessionEnded(true) no new entries are added, though stops still close open
        // ones.
        if (sessionEnded) {
            return;
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("name", name);
            // Example: now 50,000 ms, session start 20,000 and offset 5,000 give (50,000 − 20,000
            // − 5,000) / 1000 = 25.0 seconds.
            entry.put("start", (SystemClock.elapsedRealtime() - sessionStartTime - timeOffset) / 1000.0);
            appStateHistory.put(entry);
        } catch (JSONException ignore) {
        }
    }

    /**
     * Closes the latest open entry of that screen with the seconds it was shown.
     */
    public void onActivityStopped(String name) {
        double now = (SystemClock.elapsedRealtime() - sessionStartTime - timeOffset) / 1000.0;
        // Searching from the end finds the newest open entry: with A started at 9.0 and stopped at
        // 12.5, its duration is 3.5. If nothing matches, the history is left unchanged.
        for (int i = appStateHistory.length() - 1; i >= 0; i--) {
            JSONObject entry = appStateHistory.optJSONObject(i);
            if (entry != null && name.equals(entry.optString("name")) && !entry.has("duration")) {
                try {
                    entry.put("duration", now - entry.optDouble("start"));
                } catch (JSONException ignore) {
                }
                return;
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: a background that began at 100,000 ms and a first start at 130,000 add 30,000
        // to timeOffset. This runs before the entry is made, so the entry's start excludes the
        // gap.
        if (startedCount++ == 0 && backgroundSince >= 0) {
            timeOffset += SystemClock.elapsedRealtime() - backgroundSince;
            backgroundSince = -1;
        }
        // Entries wait for SDK initialization, but listeners are told regardless.
        if (sdkInitialized) {
            onActivityStarted(activity.getClass().getSimpleName());
        }
        for (ActivityChangeListener listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityChangeListener listener : listeners) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityChangeListener listener : listeners) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (sdkInitialized) {
            onActivityStopped(activity.getClass().getSimpleName());
        }
        // The last stop opens a background gap.
        if (--startedCount == 0) {
            backgroundSince = SystemClock.elapsedRealtime();
        }
        for (ActivityChangeListener listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
