/*
 * The abstract shape shared by every event the SDK handles: subclasses supply a type and JSON
 * data, and may add a name and opt into storage.
 */
package com.ixtelin.androidsdk.core.models;

import android.content.ContentValues;

import com.ixtelin.androidsdk.core.Utilities;

import org.json.JSONObject;

/**
 * Base of every event the SDK stores or dispatches: a type (the listeners' key and the chunk
 * section), an optional name and its JSON data. Events are not stored unless a subclass says so.
 */
public abstract class BaseIxtelinEvent {

    public abstract String getEventType();

    public abstract JSONObject getJSONData();

    public String getEventName() {
        return null;
    }

    public boolean isStorable() {
        return false;
    }

    /**
     * The row written for this event: its type and its JSON data.
     */
    public ContentValues getContentValues() {
        // The JSON is built anew on each call, so the row reflects the event's state at that
        // moment.
        return Utilities.convertJSONToContentValues(getEventType(), getJSONData());
    }
}
