/*
 * Registers itself on the Application from SDKController's context and turns changes in the
 * started-activity count into session transitions through SDKController. The foreground event is
 * saved on the background thread after startSession; the background event is saved directly,
 * before endSession. Both are anonymous storable "system_events" made by systemEvent, with a name
 * and a getCurrentTime stamp.
 */
package com.ixtelin.androidsdk.core.utils.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts the app's started activities. When the first one starts the app is in the foreground: a
 * session is started and a FOREGROUND system event saved; when the last one stops, a BACKGROUND
 * system event is saved and the session ends.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    /**
     * Incremented on every start and decremented on every stop, so only the steps from 0 to 1 and
     * from 1 to 0 act.
     */
    private int startedCount;
    private boolean foreground;

    public void initialize() {
        Context context = SDKController.getInstance().getContext();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public boolean isForeground() {
        // Reflects only the starts seen since initialize registered this object.
        return foreground;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            foreground = true;
            SDKController controller = SDKController.getInstance();
            // Until the SDK has its stores, its own start opens the session (persistSessionState).
            if (!controller.isSDKInitialized()) {
                // The count and the flag are already updated, so the matching stop still sees the
                // right count.
                return;
            }
            controller.startSession(activity.getApplicationContext(), null, false);
            // Queued behind the session start, so the event is saved once the session is active.
            final BaseIxtelinEvent event = systemEvent("FOREGROUND", controller.getCurrentTime());
            controller.dispatchToBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    SDKController.getInstance().saveEvent(event);
                }
            }, 0, false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0) {
            foreground = false;
            SDKController controller = SDKController.getInstance();
            // The BACKGROUND event is saved before endSession is called.
            controller.saveEvent(systemEvent("BACKGROUND", controller.getCurrentTime()));
            controller.endSession(activity.getApplicationContext());
        }
    }

    private static BaseIxtelinEvent systemEvent(final String name, final double time) {
        // Name and time are captured by the anonymous class, so getJSONData always returns the
        // same values.
        return new BaseIxtelinEvent() {
            @Override
            public String getEventType() {
                return "system_events";
            }

            @Override
            public String getEventName() {
                return name;
            }

            @Override
            public boolean isStorable() {
                return true;
            }

            @Override
            public JSONObject getJSONData() {
                JSONObject data = new JSONObject();
                try {
                    data.put("name", name);
                    data.put("time", time);
                } catch (JSONException ignore) {
                }
                // A JSON error is ignored and the object is returned as filled so far.
                return data;
            }
        };
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
