/*
 * Builds the JSON from a fixed version number, the platform and a launch time that stays 0 until
 * setLaunchTime is called.
 */
package com.ixtelin.androidsdk.core.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK itself: version, platform and the launch time of its session. Sent as "sdk_info".
 */
public class SdkInfo {

    private long launchTime;

    public void setLaunchTime(long launchTime) {
        this.launchTime = launchTime;
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("sdk_version", 268.0);
            data.put("platform", "android");
            data.put("launch_time", launchTime);
        } catch (JSONException e) {
            // Returns null rather than a partial object on a JSON error.
            return null;
        }
        return data;
    }
}
