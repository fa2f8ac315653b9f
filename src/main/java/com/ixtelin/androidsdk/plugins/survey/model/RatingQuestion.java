/*
 * Adds a scale and a routing config to the base question, both read from the same JSON.
 */
package com.ixtelin.androidsdk.plugins.survey.model;

import org.json.JSONObject;

/**
 * A rating question: a score from 1 to its scale, and a routing rule ("operator", "response_code",
 * "next_question_id") that forced surveys follow.
 */
public class RatingQuestion extends Question {
    private final int scale;
    private final JSONObject config;

    public RatingQuestion(JSONObject json) {
        super(json);
        // The scale is 5 when the JSON has no "scale".
        scale = json.optInt("scale", 5);
        // A missing "config" becomes an empty object, so its lookups fall back to defaults.
        config = json.optJSONObject("config") != null ? json.optJSONObject("config") : new JSONObject();
    }

    public int getScale() {
        return scale;
    }

    public JSONObject getConfig() {
        return config;
    }
}
