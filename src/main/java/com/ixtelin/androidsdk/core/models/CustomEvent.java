/*
 * An event the app logs with a tag, a title and optional Attributes. Its time is fixed at
 * construction, while its type and count may be changed afterwards and show up in the next
 * getJSONData.
 */
package com.ixtelin.androidsdk.core.models;

import com.ixtelin.androidsdk.core.Attributes;
import com.ixtelin.androidsdk.core.SDKController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event the app logs by name ("app_events" unless reclassified as clt, stp or agg), stamped
 * with the session clock when made, with its attributes and the count range of its name.
 */
public class CustomEvent extends BaseIxtelinEvent {

    private final String tag;
    private final String title;
    private final Attributes attributes;
    /**
     * Read from SDKController.getCurrentTime when the event is built, so later calls do not move
     * it.
     */
    private final double time;
    private String eventType = "app_events";
    /**
     * Stays -1 until setEventCount is called.
     */
    private int eventCount = -1;
    private String countRange;

    public CustomEvent(String tag, String title, Attributes attributes) {
        this.tag = tag;
        this.title = title;
        this.attributes = attributes;
        this.time = SDKController.getInstance().getCurrentTime();
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Both values go out only when the range is non-null, so setEventCount(5, null) writes neither
     * key.
     */
    public void setEventCount(int count, String range) {
        this.eventCount = count;
        this.countRange = range;
    }

    @Override
    public String getEventType() {
        return eventType;
    }

    @Override
    public String getEventName() {
        return title;
    }

    @Override
    public boolean isStorable() {
        return true;
    }

    @Override
    public JSONObject getJSONData() {
        JSONObject data = new JSONObject();
        try {
            data.put("name", title);
            data.put("tag", tag);
            data.put("time", time);
            // Null attributes are sent as an empty object, so the key is always present.
            data.put("attributes", attributes != null ? attributes.getAttributes() : new JSONObject());
            if (countRange != null) {
                data.put("event_count", eventCount);
                data.put("count_range", countRange);
            }
        } catch (JSONException e) {
            // The error is logged and the partial object is still returned.
            SDKController.getInstance().logException("ce_g_jd", e);
        }
        return data;
    }
}
