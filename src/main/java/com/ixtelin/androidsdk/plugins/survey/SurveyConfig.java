/*
 * Parses the survey's UI JSON once, in the constructor. Each entry of "questions" becomes a
 * RatingQuestion for type 4, a TextQuestion for type 5 or a plain Question for any other type. All
 * other settings stay in the JSON and are read on demand, so a missing key yields the opt call's
 * fallback rather than an error.
 */
package com.ixtelin.androidsdk.plugins.survey;

import com.ixtelin.androidsdk.plugins.survey.model.Question;
import com.ixtelin.androidsdk.plugins.survey.model.RatingQuestion;
import com.ixtelin.androidsdk.plugins.survey.model.TextQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A survey as its campaign's "ui" gives it: its questions, whether it is forced (routed, no skip
 * or back), its success message, and its colors and switches read through optString/optBoolean.
 */
public class SurveyConfig {
    private final JSONObject json;
    private final String uuid;
    private final String name;
    private final List<Question> questions = new ArrayList<>();

    /**
     * Throws JSONException when uiJson is not a JSON object, when it has no "questions" array or
     * when an entry is not an object. A missing "type" reads as 0 and gives a plain Question.
     */
    public SurveyConfig(String uiJson, String uuid, String name) throws JSONException {
        this.json = new JSONObject(uiJson);
        this.uuid = uuid;
        this.name = name;
        JSONArray jQuestions = json.getJSONArray("questions");
        for (int i = 0; i < jQuestions.length(); i++) {
            JSONObject question = jQuestions.getJSONObject(i);
            switch (question.optInt("type")) {
                case 4:
                    questions.add(new RatingQuestion(question));
                    break;
                case 5:
                    questions.add(new TextQuestion(question));
                    break;
                default:
                    questions.add(new Question(question));
                    break;
            }
        }
    }

    public String getSurveyId() {
        // The JSON's "survey_id" wins; without it, the campaign uuid passed in is used.
        return json.optString("survey_id", uuid);
    }

    public String getName() {
        return name;
    }

    public List getQuestions() {
        return questions;
    }

    public boolean isForced() {
        return json.optBoolean("is_forced");
    }

    public boolean hasSuccessMessage() {
        // Lets callers tell a missing success message from a present one, since getSuccessMessage
        // returns a string either way.
        return json.has("success_message");
    }

    public String getSuccessMessage() {
        return json.optString("success_message");
    }

    public String optString(String key, String fallback) {
        return json.optString(key, fallback);
    }

    public boolean optBoolean(String key, boolean fallback) {
        return json.optBoolean(key, fallback);
    }
}
