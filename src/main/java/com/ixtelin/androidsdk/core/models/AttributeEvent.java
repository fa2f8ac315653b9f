/*
 * A meta-level event that holds an event name, a title and a JSON attributes object, stamped with
 * the wall clock when built. Either constructor accepts null attributes.
 */
package com.ixtelin.androidsdk.core.models;

import com.ixtelin.androidsdk.core.Attributes;
import com.ixtelin.androidsdk.core.SDKController;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A meta event ("meta_app_event"): an SDK-level event with attributes, kept in the meta events
 * table and sent in meta chunks.
 */
public class AttributeEvent extends BaseIxtelinEvent {

    private final String event;
    private final String title;
    private final JSONObject attributes;
    /**
     * Wall-clock milliseconds taken at construction, not the session clock that CustomEvent reads.
     */
    private final long time = System.currentTimeMillis();

    public AttributeEvent(String event, String title, Attributes attributes) {
        this.event = event;
        this.title = title;
        // A null attribute set becomes an empty object, so the "attributes" key is always written.
        this.attributes = attributes != null ? attributes.getAttributes() : new JSONObject();
    }

    public AttributeEvent(String event, String title, HashMap map) {
        this.event = event;
        this.title = title;
        this.attributes = map != null ? new JSONObject(map) : new JSONObject();
    }

    @Override
    public String getEventType() {
        return "meta_app_event";
    }

    @Override
    public String getEventName() {
        return title;
    }

    @Override
    public JSONObject getJSONData() {
        JSONObject data = new JSONObject();
        try {
            data.put("event", event);
            data.put("name", title);
            data.put("time", time);
            data.put("attributes", attributes);
        } catch (JSONException e) {
            // The error is logged and the partly filled object is still returned, never null.
            SDKController.getInstance().logException("ae_g_jd", e);
        }
        return data;
    }
}
