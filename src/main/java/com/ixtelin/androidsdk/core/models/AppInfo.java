/*
 * Gathers the host app's package name, label, version name and first install time from the
 * PackageManager, holds a server clock offset set later, and writes them all as one JSON object.
 * Call initialize before getJSONData, because until then the strings are empty and the numbers are
 * 0.
 */
package com.ixtelin.androidsdk.core.models;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app: package, name, version and install time, with the server clock offset seen at
 * start. Sent as "app_info".
 */
public class AppInfo {

    private String appName = "";
    private String appVersion = "";
    private String bundleId = "";
    private long installationTime;
    private long serverTimeOffset;

    public void initialize(Context context) {
        bundleId = context.getPackageName();
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        // If the package lookup fails, name and bundle id are already set, while version and
        // install time keep their earlier values.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(bundleId, 0);
            // A null versionName becomes an empty string, so the "app_version" key is still
            // written.
            appVersion = info.versionName != null ? info.versionName : "";
            installationTime = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setServerTime(long serverMillis, long rtt) {
        // Example: a server time of 10,000 ms, a round trip of 200 ms and a local clock of 9,800
        // ms give 10,000 + 100 − 9,800 = 300. A non-positive server time gives 0.
        serverTimeOffset = serverMillis > 0 ? serverMillis + rtt / 2 - System.currentTimeMillis() : 0;
    }

    public JSONObject getJSONData() {
        JSONObject data = new JSONObject();
        try {
            data.put("app_name", appName);
            data.put("app_version", appVersion);
            data.put("bundle_id", bundleId);
            data.put("installation_time", installationTime);
            data.put("server_time_offset", serverTimeOffset);
        } catch (JSONException e) {
            return null;
        }
        return data;
    }
}
