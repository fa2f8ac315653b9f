/*
 * Gathers key/value pairs into one JSON object, either one at a time or copied from another
 * object. A key that JSON rejects is logged to the SDK's exception log instead of being thrown.
 */
package com.ixtelin.androidsdk.core;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Key/value attributes of an event, a user or a session, held as one JSON object.
 */
public class Attributes {

    private final JSONObject attributes = new JSONObject();

    public void putAttribute(String key, Object value) {
        try {
            attributes.put(key, value);
        } catch (JSONException e) {
            SDKController.getInstance().logException("at_put", e);
        }
    }

    public void putAttributes(JSONObject values) {
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the raw value, so nested objects and arrays keep their type.
            putAttribute(key, values.opt(key));
        }
    }

    public JSONObject getAttributes() {
        // Returns the live object, not a copy, so changes made through it show here.
        return attributes;
    }
}
