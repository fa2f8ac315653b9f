/*
 * Connects the survey feature to config updates. start readies SurveyManager, subscribes to
 * "cfg_dl" and loads the current config at once. The data of each later "cfg_dl" event is loaded
 * the same way. stop undoes both registrations.
 */
package com.ixtelin.androidsdk.plugins.survey;

import android.content.Context;

import com.ixtelin.androidsdk.core.EventListener;
import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.ce.ContextEvaluator;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The survey plugin as PluginLoader loads it: on start it readies SurveyManager and gives it and
 * the ContextEvaluator the campaigns of the config's "survey" section ({"configs": [...]}), again whenever a new config is
 * downloaded.
 */
public class SurveyPlugin implements EventListener {

    public void start(Context context) {
        SurveyManager manager = SurveyManager.getInstance();
        // init runs first, so SurveyManager has its context before an event for any parsed survey
        // can arrive.
        manager.init(context);
        SDKController.getInstance().registerToEvent("cfg_dl", this);
        load(SDKController.getInstance().getConfig());
    }

    @Override
    public void onEvent(BaseIxtelinEvent event) {
        load(event.getJSONData());
    }

    private void load(JSONObject config) {
        JSONObject section = config.optJSONObject("survey");
        if (section == null) {
            return;
        }
        try {
            SurveyManager.getInstance().parseConfig(section);
        } catch (JSONException e) {
            SDKController.getInstance().logException("srv_cfg", e);
        }
        ContextEvaluator.getInstance().addCampaigns(section.optJSONArray("configs"));
    }

    public void stop() {
        SDKController.getInstance().deregisterFromEvent("cfg_dl", this);
        SurveyManager.getInstance().cleanup();
    }
}
