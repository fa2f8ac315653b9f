/*
 * Links survey campaigns to the survey screen. parseConfig fills a map from campaign id to the
 * survey's name and UI. When SDKController delivers a SURVEY event, onEvent looks up the event's
 * "uuid" and starts IxtelinActivity with that UI, the id and the name as extras. init must run
 * before events arrive, because onEvent needs the stored context.
 */
package com.ixtelin.androidsdk.plugins.survey;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ixtelin.androidsdk.core.Attributes;
import com.ixtelin.androidsdk.core.EventListener;
import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;
import com.ixtelin.androidsdk.core.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the SURVEY campaigns of the config, opens one in IxtelinActivity when its event comes,
 * and sends the answers as the app event "apx_survey_response".
 */
public class SurveyManager implements EventListener {
    private static final String TAG = "SurveyManager";
    private static SurveyManager instance;

    /**
     * Campaign id to its { "name", "ui" }.
     */
    private final Map<String, JSONObject> surveys = new ConcurrentHashMap<>();
    private Context context;

    public static synchronized SurveyManager getInstance() {
        if (instance == null) {
            instance = new SurveyManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        SDKController.getInstance().registerToEvent("SURVEY", this);
    }

    public void cleanup() {
        SDKController.getInstance().deregisterFromEvent("SURVEY", this);
    }

    /**
     * Takes the enabled configs whose meta type is SURVEY.
     */
    public void parseConfig(JSONObject configJson) throws JSONException {
        // The "configs" array is required, and so are "_id" and "ui" on each matching entry. A
        // missing one throws and stops parsing, while the entries already put stay in the map.
        // Nothing is ever removed, so surveys from an earlier config remain, and a repeated id
        // overwrites the older entry.
        JSONArray configs = configJson.getJSONArray("configs");
        for (int i = 0; i < configs.length(); i++) {
            JSONObject config = configs.getJSONObject(i);
            JSONObject meta = config.optJSONObject("meta");
            if (config.optBoolean("enabled") && meta != null && meta.optString("type").equals("SURVEY")) {
                surveys.put(config.getString("_id"), new JSONObject().put("name", meta.optString("name"))
                        .put("ui", config.getJSONObject("ui")));
            }
        }
    }

    @Override
    public void onEvent(BaseIxtelinEvent event) {
        String id = event.getJSONData().optString("uuid");
        JSONObject survey = surveys.get(id);
        // Also reached before init has run, because context is still null then; the log names the
        // id in that case too.
        if (survey == null || context == null) {
            Logger.e(TAG, "Failed to find the survey with id: " + id, null);
            return;
        }
        Intent intent = new Intent(context, IxtelinActivity.class);
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("uiJson", survey.optJSONObject("ui").toString());
        intent.putExtra("uuid", id);
        intent.putExtra("name", survey.optString("name"));
        context.startActivity(intent);
    }

    /**
     * Sends a survey's answers ("survey_id", "responses"), how long it took and whether it was
     * finished.
     */
    public void submit(JSONObject json, long startTime, boolean isFinal) {
        Attributes attributes = new Attributes();
        attributes.putAttributes(json);
        // startTime must come from SystemClock.elapsedRealtime(), and the difference is in
        // milliseconds: a start at 10000 and a submit at 45000 give 35000.
        attributes.putAttribute("time_taken", SystemClock.elapsedRealtime() - startTime);
        attributes.putAttribute("is_final", isFinal);
        IxtelinSDK.logAppEvent("apx_survey_response", attributes);
    }
}
