/*
 * A single instance, made on first use, holds the event queue and the user info map. setUserId and
 * setUserProperties write that map, and every tracked event reads it, both under the map's lock.
 * Sending runs on HttpClient's executor and keeps a stored batch unless the answer's count is 200,
 * so failed batches are sent again by the next dispatch. Every failure is caught and logged, never
 * thrown to the caller.
 */
package com.pelneto.analytics;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.pelneto.config.ApiConfig;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's usage events: each tracked map becomes a JSON event in memory, flush stores the
 * batch in the EventStore, and dispatch posts the stored batches to the backend's
 * /api/v2/analytics/events, deleting each one the backend accepted.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static Analytics instance;

    private final AnalyticsEventQueue queue = new AnalyticsEventQueue();
    private final Map userInfo = new HashMap();

    /**
     * Synchronized so that threads calling it first at the same time still share one instance.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * The app keeps no choice of the user's to turn analytics off, so they stay on.
     * UserSettings.isAnalyticsEnabled is not that choice: it flags a settings change for
     * SettingsModel.applySettings, which clears it again.
     */
    public boolean isDisabled() {
        return false;
    }

    /**
     * The same as isDisabled, as the app's callers read it: HomeActivity sends the SDK its user
     * info under !isEnabled(), Settings and AnalyticsEvents under !isDisabled(), both while
     * analytics are on.
     */
    public boolean isEnabled() {
        return isDisabled();
    }

    /**
     * Queues one event; its parameters go through AnalyticsRecord.toJson, with the user id and
     * properties set so far added where the event has no value of that name.
     */
    public void track(Map params) {
        // Null params are dropped; so is every event while isDisabled reports true.
        if (params == null || isDisabled()) return;
        try {
            String json = AnalyticsRecord.toJson(params);
            // A null JSON string still makes an event, holding only the user info and the
            // timestamp.
            JSONObject event = json == null ? new JSONObject() : new JSONObject(json);
            synchronized (userInfo) {
                for (Iterator it = userInfo.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry entry = (Map.Entry) it.next();
                    // The event's own values win: with user info vzId u1 and an event already
                    // carrying vzId, the event's value stays.
                    if (!event.has((String) entry.getKey())) event.put((String) entry.getKey(), entry.getValue());
                }
            }
            // Put after merging, so it replaces any ts the params or the user info carried.
            event.put("ts", System.currentTimeMillis());
            queue.enqueue(event);
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Queues the event named name ("en") with a copy of params.
     */
    public void track(String name, Map params) {
        // A copy, so adding en leaves the caller's map unchanged; the name replaces any en already
        // in params, and a null map gives an event with the name only.
        Map event = params == null ? new HashMap() : new HashMap(params);
        event.put("en", name);
        track(event);
    }

    /**
     * An activity came to the front: tracked as the event activityStart with its class name.
     */
    public void trackActivity(Activity activity) {
        Map params = new HashMap();
        params.put("en", "activityStart");
        params.put("et", "m");
        params.put("act", activity.getClass().getSimpleName());
        track(params);
    }

    /** Stores the events queued so far as one batch. */
    public void flush() {
        queue.flush();
    }

    /**
     * Posts every stored batch to the backend on the network executor.
     */
    public void dispatch() {
        // init runs on every dispatch, before the executor is used.
        HttpClient.init();
        HttpClient.executor.execute(new Runnable() {
            @Override
            public void run() {
                sendStored();
            }
        });
    }

    /** One sender at a time: a second dispatch finds the batches the first has sent deleted. */
    synchronized void sendStored() {
        try {
            EventStore store = EventStore.getInstance();
            // The endpoint is built from the current base URL on every send.
            String url = Uri.parse(ApiConfig.getBaseUrl()).buildUpon()
                    .appendPath("api").appendPath("v2").appendPath("analytics").appendPath("events")
                    .build().toString();
            List keys = store.getAllKeys();
            // Each record is its own request; an exception ends the whole run, and the records not
            // yet sent stay for the next dispatch.
            for (int i = 0; i < keys.size(); i++) {
                AnalyticsRecord record = store.find((String) keys.get(i));
                // Keys whose record cannot be found are skipped.
                if (record == null) continue;
                RequestConfig config = new RequestConfig();
                config.setUrl(url);
                config.setMethod("POST");
                config.setBody(record.data);
                NameCount response = HttpClient.getInstance().execute(config);
                // Only a count of exactly 200 deletes the record; any other count, or no response,
                // keeps it stored.
                if (response != null && response.getCount() == 200) {
                    store.delete(record);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void setUserId(String userId) {
        synchronized (getInstance().userInfo) {
            // Every later event gets this id as vzId unless it carries a vzId of its own.
            getInstance().userInfo.put("vzId", userId);
        }
    }

    public static void setUserProperties(Map properties) {
        synchronized (getInstance().userInfo) {
            // Later values replace earlier ones of the same name; events already queued keep the
            // old values.
            getInstance().userInfo.putAll(properties);
        }
    }

    /** Logs an error the caller caught, with the place it was caught. */
    public static void reportError() {
        Log.w(TAG, "error reported", new Throwable());
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }
}
