/*
 * Reads one question from its JSON object with the opt getters. A missing key becomes 0, an empty
 * string or false rather than an error. Missing options become an empty array, so callers can
 * iterate without a null check.
 */
package com.ixtelin.androidsdk.plugins.survey.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One survey question: its id, type (1 single choice, 2 multiple choice, 4 rating, 5 text), text,
 * whether it needs an answer, and for choice questions its options.
 */
public class Question {
    private final int id;
    private final int type;
    private final String text;
    private final boolean required;
    private final JSONArray options;

    public Question(JSONObject json) {
        // A missing "id" or "type" reads as 0.
        id = json.optInt("id");
        type = json.optInt("type");
        text = json.optString("text");
        required = json.optBoolean("required");
        options = json.optJSONArray("options") != null ? json.optJSONArray("options") : new JSONArray();
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Each option: "id", "text", "next_question_id" (routing of forced surveys) and "other" (true
     * when the user may type his own answer).
     */
    public JSONArray getOptions() {
        // Returns the held array itself, so any change a caller makes is seen by every later
        // reader.
        return options;
    }
}
