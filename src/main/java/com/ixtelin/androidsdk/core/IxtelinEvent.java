/*
 * A named event with a JSON bag of parameters. Its name serves as both type and name, so listeners
 * registered under that name receive it.
 */
package com.ixtelin.androidsdk.core;

import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An internal SDK notice (e.g. "sent_chunk_success") dispatched to listeners of its name; never
 * stored.
 */
public class IxtelinEvent extends BaseIxtelinEvent {

    private final String name;
    private final JSONObject parameters = new JSONObject();

    public IxtelinEvent(String name) {
        this.name = name;
    }

    public IxtelinEvent addEventParameter(String key, Object value) {
        try {
            parameters.put(key, value);
        } catch (JSONException e) {
        }
        // Returns this so calls can chain; a key that JSON rejects is dropped without notice.
        return this;
    }

    @Override
    public String getEventType() {
        return name;
    }

    @Override
    public String getEventName() {
        return name;
    }

    @Override
    public JSONObject getJSONData() {
        return parameters;
    }
}
