/*
 * A storable incident built from a name, a numeric kind and a time supplied by the caller, with
 * optional details added afterwards.
 */
package com.ixtelin.androidsdk.core.models;

import com.ixtelin.androidsdk.core.SDKController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An incident (an error the app or SDK reports): its name, kind, session time and details; sent
 * in the chunk's "incidents".
 */
public class Observation extends BaseIxtelinEvent {

    private final String name;
    private final int kind;
    private final double time;
    /**
     * Empty by default. Setting null makes getJSONData leave out the "details" key, because put
     * removes a key that is given null.
     */
    private JSONObject details = new JSONObject();

    public Observation(String name, int kind, double time) {
        this.name = name;
        this.kind = kind;
        // The time comes from the caller rather than being read from a clock here.
        this.time = time;
    }

    public void setIncidentSpecificDetails(JSONObject details) {
        this.details = details;
    }

    @Override
    public String getEventType() {
        return "incidents";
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
            data.put("kind", kind);
            data.put("time", time);
            data.put("details", details);
        } catch (JSONException e) {
            // The error is logged and the partial object is still returned.
            SDKController.getInstance().logException("ob_g_jd", e);
        }
        return data;
    }
}
