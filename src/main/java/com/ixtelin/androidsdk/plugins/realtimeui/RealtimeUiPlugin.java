/*
 * Connects the realtime UI to the SDK's config lifecycle: start initialises UIManager with the
 * app's version code, subscribes to "cfg_dl" downloads and loads the current config. Every load
 * passes the "realtimeui" section to UIManager.parseConfig, then passes its "configs" array to
 * ContextEvaluator. stop undoes the subscription and UIManager's event registration.
 */
package com.ixtelin.androidsdk.plugins.realtimeui;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixtelin.androidsdk.core.EventListener;
import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.ce.ContextEvaluator;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The realtime UI plugin as PluginLoader loads it: on start it readies UIManager and gives it and
 * the ContextEvaluator the campaigns of the config's "realtimeui" section ({"configs": [...]}), again whenever a new config is
 * downloaded.
 */
public class RealtimeUiPlugin implements EventListener {

    public void start(Context context) {
        UIManager manager = UIManager.getInstance();
        // Stays 0 when the package lookup fails, so init still runs.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        manager.init(context, versionCode);
        // The subscription comes before loading the current config, so a download arriving
        // meanwhile is still handled.
        SDKController.getInstance().registerToEvent("cfg_dl", this);
        load(SDKController.getInstance().getConfig());
    }

    @Override
    public void onEvent(BaseIxtelinEvent event) {
        // The event's JSON data is treated as a whole config, the same as at start.
        load(event.getJSONData());
    }

    private void load(JSONObject config) {
        JSONObject section = config.optJSONObject("realtimeui");
        // A config without the section changes nothing: neither UIManager nor ContextEvaluator is
        // called.
        if (section == null) {
            return;
        }
        try {
            UIManager.getInstance().parseConfig(section);
        } catch (JSONException e) {
            // A parse failure is only logged, and campaigns still go to ContextEvaluator below.
            SDKController.getInstance().logException("rtui_cfg", e);
        }
        // optJSONArray returns null when "configs" is missing or not an array, and that null is
        // passed on as is.
        ContextEvaluator.getInstance().addCampaigns(section.optJSONArray("configs"));
    }

    public void stop() {
        SDKController.getInstance().deregisterFromEvent("cfg_dl", this);
        UIManager.getInstance().unregisterEvents();
    }
}
