/*
 * Describes a move to a screen and fills in defaults when it is serialized to JSON for storage and
 * reporting. A missing navigation id becomes "unknown", and a missing screen name takes the
 * navigation id. These defaults are written back into the fields, so getters and getEventName
 * return them after the first serialization.
 */
package com.ixtelin.androidsdk.core.models;

import com.ixtelin.androidsdk.core.SDKController;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationEvent extends BaseIxtelinEvent {
    private static final String TAG = "NavigationEvent";
    private String navigationId = null;
    private double transitionTime = 0;
    /**
     * Minus one stands for a duration that was never set.
     */
    private double duration = -1;
    private String screenName = null;
    public NavigationEvent() {

    }

    @Override
    public String getEventName() {
        return navigationId;
    }

    @Override
    public JSONObject getJSONData() {
        JSONObject data = new JSONObject();
        try {
            // Assigning the default to the field, not just the output, makes getEventName stop
            // returning null after this call.
            navigationId = (navigationId == null) ? "unknown" : navigationId;
            data.put("navigation_id", navigationId);
            screenName = (screenName == null) ? navigationId : screenName;
            data.put("name", screenName);
            data.put("transition_time", transitionTime);
            data.put("duration", duration);
        }
        catch (JSONException e) {
            // A failed put is logged under a short key, and the object is still returned with
            // whatever fields were added.
            SDKController.getInstance().logException("ne_g_jd", e);
        }
        return data;
    }

    public String getScreenName() {
        return screenName;
    }

    public double getTransitionTime() {
        return transitionTime;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void setTransitionTime(Double transitionTime) {
        this.transitionTime = transitionTime;
    }

    @Override
    public boolean isStorable() {
        return true;
    }

    public NavigationEvent(String navigationId, Double transitionTime) {
        this.navigationId = navigationId;
        this.transitionTime = transitionTime;
    }

    @Override
    public String getEventType() {
        return "navigation_events";
    }

}
