/*
 * Adds an answer id and a routing config to the base question, both read from the same JSON.
 */
package com.ixtelin.androidsdk.plugins.survey.model;

import org.json.JSONObject;

/**
 * A free-text question: the answer id its text is sent under, and "next_question_id" in its
 * config for forced surveys.
 */
public class TextQuestion extends Question {
    private final int answerId;
    private final JSONObject config;

    public TextQuestion(JSONObject json) {
        super(json);
        // super(json) has already set the id, so without "answer_id" a question with id 12 sends
        // its text under 12.
        answerId = json.optInt("answer_id", getId());
        // A missing "config" becomes an empty object rather than null.
        config = json.optJSONObject("config") != null ? json.optJSONObject("config") : new JSONObject();
    }

    public int getAnswerId() {
        return answerId;
    }

    public JSONObject getConfig() {
        return config;
    }
}
