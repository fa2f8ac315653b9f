/*
 * A process-wide singleton that is fed campaigns from configs and then reacts to activity resumes.
 * For each matching campaign under its show limit, it waits until the activity's window is laid
 * out and visible before dispatching. It also holds the resumed activity weakly. The resume path
 * reads each show count but never raises it; only updateShowCount does.
 */
package com.ixtelin.androidsdk.core.ce;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;
import com.ixtelin.androidsdk.core.utils.application.ActivityChangeListener;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decides when the plugins' campaigns show. A campaign's "meta" names the activity it shows on
 * ("activity", a class name) and how often it may show ("max_shows", 1 unless given, 0 for no
 * limit); when that activity resumes, an event of the campaign's type ("IN_APP", "IN_LINE",
 * "ONBOARDING", "SURVEY") carrying its id as "uuid" goes to the listeners registered for that
 * type. Also tells the plugins which activity is on screen, and counts each campaign's shows in
 * the SDK's preferences.
 */
public class ContextEvaluator extends ActivityChangeListener {

    private static ContextEvaluator instance;

    /**
     * Keyed by campaign _id, so a campaign sent again replaces its meta. It is concurrent, so the
     * unsynchronized iteration in onActivityResumed does not fail while addCampaigns writes.
     */
    private final Map<String, JSONObject> campaigns = new ConcurrentHashMap<>();
    /**
     * Weak, so a finished activity is not kept alive; it starts empty, so getCurrentActivity gives
     * null before any resume.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static synchronized ContextEvaluator getInstance() {
        if (instance == null) {
            instance = new ContextEvaluator();
        }
        return instance;
    }

    /**
     * Takes the campaigns of a config's "configs" list; disabled ones and ones without meta are
     * left out.
     */
    public synchronized void addCampaigns(JSONArray configs) {
        // A null list adds nothing but still registers for callbacks. Campaigns already held stay,
        // since a disabled config is skipped rather than removed.
        for (int i = 0; configs != null && i < configs.length(); i++) {
            JSONObject config = configs.optJSONObject(i);
            if (config != null && config.optBoolean("enabled") && config.optJSONObject("meta") != null) {
                campaigns.put(config.optString("_id"), config.optJSONObject("meta"));
            }
        }
        // Registering again is a no-op for the same SDK, and reaches a restarted one.
        SDKController.getInstance().registerForActivityCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public void updateShowCount(String id) {
        String key = "apx_sc_" + id;
        SDKController controller = SDKController.getInstance();
        // Reads, adds one and writes back; e.g. a stored count of 2 becomes 3.
        controller.putLong(key, controller.getLong(key, 0) + 1);
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        currentActivity = new WeakReference<>(activity);
        for (Map.Entry<String, JSONObject> campaign : campaigns.entrySet()) {
            final String id = campaign.getKey();
            final JSONObject meta = campaign.getValue();
            String target = meta.optString("activity");
            // Matches either the full class name or the simple name, so "MainActivity" and
            // "a.b.MainActivity" both match that activity.
            if (!target.equals(activity.getClass().getName()) && !target.equals(activity.getClass().getSimpleName())) {
                continue;
            }
            int maxShows = meta.optInt("max_shows", 1);
            // Example: max_shows 2 with a stored count of 2 skips the campaign; max_shows 0 or
            // below never skips.
            if (maxShows > 0 && SDKController.getInstance().getLong("apx_sc_" + id, 0) >= maxShows) {
                continue;
            }
            // Sent once the activity's window is shown and laid out, so its target views can be
            // found and measured.
            final View decor = activity.getWindow().getDecorView();
            // Posting puts the check after the current resume work. If the window is not up yet, a
            // pre-draw listener waits for the first frame where it is.
            decor.post(new Runnable() {
                @Override
                public void run() {
                    if (onScreen(decor)) {
                        SDKController.getInstance().dispatchEvent(campaignEvent(meta.optString("type"), id));
                        return;
                    }
                    decor.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            if (onScreen(decor)) {
                                // The listener is removed before dispatch, so each resume sends
                                // the event only once.
                                decor.getViewTreeObserver().removeOnPreDrawListener(this);
                                SDKController.getInstance().dispatchEvent(campaignEvent(meta.optString("type"), id));
                            }
                            // Returning true lets every frame draw, including the one that
                            // triggered the dispatch.
                            return true;
                        }
                    });
                }
            });
        }
    }

    private static boolean onScreen(View decor) {
        return decor.isLaidOut() && decor.getWindowVisibility() == View.VISIBLE;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the current one, so a late pause of an older
        // activity does not wipe a newer one.
        if (currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    private static BaseIxtelinEvent campaignEvent(final String type, final String id) {
        return new BaseIxtelinEvent() {
            @Override
            public String getEventType() {
                return type;
            }

            @Override
            public JSONObject getJSONData() {
                try {
                    // Builds a new object on each call, so a listener that changes it affects no
                    // later caller.
                    return new JSONObject().put("uuid", id);
                } catch (JSONException e) {
                    return new JSONObject();
                }
            }
        };
    }
}
