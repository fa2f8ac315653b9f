/*
 * Loads, refreshes and applies the SDK's JSON configuration, and starts the background syncs that
 * depend on it. initialize reads the cached config.cfg, or the bundled default if there is none,
 * then applies it and writes it back. On a cold start it fetches the remote config and validation
 * rules at once. Otherwise those fetches wait for the first system event, which onEvent handles
 * once alongside the historic-data sync. A downloaded config replaces the cached file and the
 * in-memory copy only when it has the required keys, and is then announced as a config-downloaded
 * event. config, servicePaths and useGzip are shared state that network callbacks overwrite, and
 * getConfig, getServiceUrl and isGzipEnabled read them.
 */
package com.ixtelin.androidsdk.core.utils.config;

import android.text.TextUtils;

import com.ixtelin.androidsdk.core.EventListener;
import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.Utilities;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;
import com.ixtelin.androidsdk.core.utils.DateTimeUtils;
import com.ixtelin.androidsdk.core.utils.Logger;
import com.ixtelin.androidsdk.core.utils.network.IxtelinNetworkCallback;
import com.ixtelin.androidsdk.core.utils.network.NetworkResponse;

import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EventListener so applyConfig can register it for SYSTEM_EVENTS when
 * handleAliveStreams is true, and onEvent can react to the first such event.
 */
public class ConfigManager implements EventListener {
    static final String TAG = "a";
    /**
     * Shared-preference keys: PREF_UIH holds the MD5 of the last user payload built,
     * PREF_CONFIG_HASH the hash from the last accepted remote config, and PREF_CCEH the hash of
     * the client-stop-event data.
     */
    private static final String PREF_LAST_SYNC_FALLBACK_TIME = "last_sft";
    private static final String PREF_UIH = "uIH";
    private static final String PREF_CONFIG_HASH = "cfg_hh";
    private static final String PREF_CCEH = "cceh";
    private static final String CCE_HASH = "hash";
    private static final String LS_PATH = "logs_path";
    private static final String CHUNK_PATH = "chunks_path";
    private static final String GZIP_CHUNK_PATH = "gzip_chunk_path";
    private static final String SYSTEM_EVENTS = "system_events";
    private static final String EVENT_CONFIG_DOWNLOADED = "cfg_dl";
    /**
     * Current configuration; it starts as the cached or default file and is replaced by the
     * fetchConfig callback.
     */
    JSONObject config;
    private String configUrl;
    /**
     * The "service_paths" object from an enabled config; a disabled config leaves the previous
     * value untouched.
     */
    private JSONObject servicePaths;
    /**
     * Hash passed to initialize; needsConfigRefresh compares it with the stored PREF_CONFIG_HASH.
     */
    private String configHash;
    private boolean useGzip;
    /**
     * Set in initialize: it decides whether the config and validation fetches run at startup or
     * are deferred to onEvent.
     */
    private boolean coldStart;

    /**
     * Runs only with network, only when the data handler asks for it, and at most once per
     * 86,400,000 ms. The -1 default means no sync has ever run.
     */
    private void syncHistoricData() {
        SDKController ins = SDKController.getInstance();
        if (!ins.isNetworkAvailable()) {
            return;
        }
        long lastSyncTime = ins.getSharedPreferencesWrapper().getLong(PREF_LAST_SYNC_FALLBACK_TIME, -1L);
        if (ins.getDataHandler().shouldSyncHistoricData()) {
            long currentTime = System.currentTimeMillis();
            // Historic data is synced at most once a day
            if (lastSyncTime == -1L || currentTime - lastSyncTime >= 86400L * 1000L) {
                // Starts the batched chain one day back; the timestamp below is saved as soon as
                // the chain starts, not when it finishes.
                fetchHistoricData(historicDataUrl(), 1);
                ins.putLong(PREF_LAST_SYNC_FALLBACK_TIME, System.currentTimeMillis());
            }
        }
    }

    /**
     * Fills the app id and device id into the query template; fetchHistoricData appends the date
     * parameters to it.
     */
    final String historicDataUrl() {
        SDKController ins = SDKController.getInstance();
        String path = "https://api.service.example/v1/sync/historic-data?appId=<app-id>&userId=<user-id>";
        return path.replace("<app-id>", ins.getApplicationID()).replace("<user-id>", ins.getDeviceID());
    }

    /**
     * Returns null if the bundled text is not valid JSON, which makes initialize return false.
     */
    private JSONObject loadDefaultConfig() {
        String defaultConfig = new DefaultConfigLoader().readConfig();
        JSONObject config = null;
        try {
            config = new JSONObject(defaultConfig);
        } catch (JSONException e) {
            SDKController.getInstance().logException("cm_rd_cfg", e);
            Logger.wtf(TAG, "readDefaultConfig: ", e);
        }
        return config;
    }

    /**
     * Returns the payload JSON, or null when its MD5 hex equals the stored PREF_UIH. sendUserData
     * then skips unchanged user data. The new hash is stored before any post is made, and a
     * hashing exception is swallowed, so the payload is still returned.
     */
    private String buildUserPayload() {
        SDKController ins = SDKController.getInstance();

        JSONObject configObj = new JSONObject();
        try {
            configObj.put("sdk_version", String.valueOf(268.0));
            configObj.put("app_info", ins.getAppInfo().getJSONData());
            configObj.put("device_info", ins.getDeviceInfo().toJson());
            configObj.put("user_attributes", ins.getUserAttributes());
        } catch (JSONException e) {
            SDKController.getInstance().logException("bCfgR", e);
        }
        String config = configObj.toString();
        try {
            String hash = null;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] result = digest.digest(config.getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // Adding 0x100 forces three hex digits so substring(1) keeps two with any leading
                // zero, e.g. byte 0x0A gives 10+256=266, "10a", then "0a".
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            hash = sb.toString();
            String pHash = ins.getString(PREF_UIH, "");
            if (hash.equals(pHash)) {
                return null; // no change
            } else {
                ins.putString(PREF_UIH, hash);
            }
        } catch (Exception e) {

        }

        return config;
    }

    /**
     * Refresh is required when no hash or config is present, when no hash has been stored yet, or
     * when the stored hash differs from configHash.
     */
    private boolean needsConfigRefresh() {
        if (configHash == null) {
            return true;
        }
        if (config == null) {
            return true;
        }
        String hashHash =
                SDKController.getInstance().getSharedPreferencesWrapper().getString(PREF_CONFIG_HASH, "");

        if (!TextUtils.isEmpty(hashHash)) {
            return !configHash.equals(hashHash);
        } else {
            return TextUtils.isEmpty(hashHash);
        }
    }

    /**
     * configUrl must be set here before fetchConfig, which reads it.
     */
    private void updateConfigUrl() {
        String path = "https://api.service.example/v2/api/config/<app-id>/android";
        configUrl = path.replace("<app-id>", SDKController.getInstance().getApplicationID());
    }

    /**
     * Asynchronous GET of the validation rules; a 200 response is parsed and handed to
     * syncClientStopEvents, and a JSONException from there is logged here.
     */
    private void fetchValidationRules() {

        SDKController ins = SDKController.getInstance();
        String path =
                "https://api.service.example/v2/sync/<app-id>/client-events/validate?platform=android&userId=<user-id>&version=268";
        path = path.replace("<app-id>", ins.getApplicationID()).replace("<user-id>",
                ins.getDeviceID());
        ins.getDataFromServer(path, new IxtelinNetworkCallback() {
            @Override
            public void onComplete(NetworkResponse networkResponse) {
                if (networkResponse.getCode() == 200) {
                    try {
                        JSONObject obj = new JSONObject(networkResponse.getResponseString());
                        syncClientStopEvents(obj);
                    } catch (JSONException e) {
                        Logger.e(TAG, "Invalid response", e);
                    }
                } else {
                    Logger.e(TAG, "Unable to get data", null);
                }

            }
        });
    }

    /**
     * Downloads the client stop events, caches them in "apx_cec" for syncClientStopEvents to
     * reuse, and installs them; a parse failure leaves the installed events unchanged.
     */
    private void fetchClientStopEvents() {
        SDKController ins = SDKController.getInstance();
        String path =
                "https://api.service.example/v2/sync/<app-id>/client-events?platform=android&userId=<user-id>&version=268";
        path = path.replace("<app-id>", ins.getApplicationID()).replace("<user-id>",
                ins.getDeviceID());
        ins.getDataFromServer(path, new IxtelinNetworkCallback() {
            @Override
            public void onComplete(NetworkResponse networkResponse) {
                if (networkResponse.getCode() == 200) {
                    try {
                        JSONObject obj = new JSONObject(networkResponse.getResponseString());
                        Utilities.writeJsonToFile(ins.getFilesDirPath() + "apx_cec", obj);
                        ins.setAggClientStopEvents(obj);
                    } catch (JSONException e) {

                    }
                } else {
                    Logger.e(TAG, "Unable to get data", null);
                }
            }
        });
    }

    /**
     * Deregisters at the end even after an exception, so it acts on one system event only. On a
     * cold start it only syncs historic data, because initialize already started the other
     * fetches.
     */
    @Override
    public void onEvent(BaseIxtelinEvent event) {
        try {
            syncHistoricData();
            if (!coldStart) {
                fetchValidationRules();
                fetchConfig();
            }
        } catch (Exception e) {
            SDKController.getInstance().logException("oECM", e);
        }
        SDKController.getInstance().deregisterFromEvent(SYSTEM_EVENTS, this);
    }

    /**
     * Requests five days per call, starting cumulDays back, and each response triggers the next
     * batch at cumulDays+5. Trace: 1 covers days 1–5, 6 covers 6–10, and so on up to 26 covering
     * 26–30; 31 then stops, giving six requests over 30 days.
     */
    private void fetchHistoricData(String path, int cumulDays) {
        if (cumulDays > 30) {
            return;
        }

        DateTimeUtils timeUtils = SDKController.getInstance().getDateTimeUtils();

        Date date = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, -cumulDays);

        String newPath = path;
        for (int i = 1; i <= 5; i++) {
            date = cal.getTime();
            // Each day becomes a repeated "dates" parameter on the same URL.
            newPath = newPath.concat("&dates=").concat(timeUtils.getDateString(date));
            cal.add(Calendar.DATE, -1);
        }
        requestData(newPath, cumulDays + 5, true);
    }

    /**
     * Built-in path for a known key; an unknown key yields "", so getServiceUrl returns only the
     * host.
     */
    private String buildServicePath(String key) {
        String append = "";
        switch (key) {
            case LS_PATH:
                append = "/v1/api/apps/" + SDKController.getInstance().getApplicationID() + "/logs";
                break;
            case CHUNK_PATH:
                append = "/v2/api/" + SDKController.getInstance().getApplicationID() + "/chunks";
                break;
            case GZIP_CHUNK_PATH:
                append = "/v2/api/" + SDKController.getInstance().getApplicationID() + "/gzip-chunks";
        }
        return append;
    }

    /**
     * A configured service path takes priority over the built-in one. If the stored value can't be
     * read as a string, the error is logged and "" is returned.
     */
    public String getServiceUrl(String key) {
        String result = "";
        try {
            if (servicePaths != null && servicePaths.has(key)) {
                result = "https://api.service.example" + servicePaths.getString(key);
            } else {
                result = "https://api.service.example" + buildServicePath(key);
            }
        } catch (JSONException e) {
            SDKController.getInstance().logException("cm_g_sp", e);
        }
        return result;
    }

    /**
     * Returns the config's "enable" flag, or false when neither the cached nor the default config
     * could be loaded.
     */
    public boolean initialize(String hash) {
        SDKController ins = SDKController.getInstance();
        configHash = hash;
        updateConfigUrl();
        config = Utilities.getJsonDataFromFile(ins.getFilesDirPath() + "config.cfg");
        if (config == null) {
            config = loadDefaultConfig();
        }
        if (config == null) {
            Logger.e(TAG, "Config can't be null", null);
            return false;
        }
        // Passing true registers for system events, but only when the config is enabled.
        applyConfig(config, true);
        // Writes the config back so that a default config becomes the cached file for the next
        // start.
        Utilities.writeJsonToFile(ins.getFilesDirPath() + "config.cfg", this.config);
        // A start type below 300 counts as a cold start.
        coldStart = ins.getStartType() < 300;
        if (coldStart) {
            fetchConfig();
            fetchValidationRules();
        }
        return config.optBoolean("enable", false);
    }

    /**
     * JSONObject.get throws for a missing key instead of returning null, so a missing key is
     * logged and gives false; the null checks pass whenever all three keys exist.
     */
    private boolean isValidConfig(JSONObject config) {
        boolean valid = false;
        try {
            if (config.get("Monitoring") != null && config.get("Modules") != null &&
                    config.get("tickinterval") != null) {
                valid = true;
            }
        } catch (JSONException e) {
            SDKController.getInstance().logException("cm_invalid_cfg", e);
        }
        return valid;
    }

    public boolean isGzipEnabled() {
        return this.useGzip;
    }

    /**
     * When the hash matches the saved one, the cached "apx_cec" file is reinstalled if it exists.
     * Otherwise the new hash is saved and a fresh download starts. A missing "hash" key throws to
     * the caller.
     */
    private void syncClientStopEvents(JSONObject data) throws JSONException {
        SDKController ins = SDKController.getInstance();
        String hash = data.getString(CCE_HASH);

        String savedHash = ins.getString(PREF_CCEH, null);
        if (savedHash != null && savedHash.equals(hash)) {
            JSONObject cce = Utilities.getJsonDataFromFile(ins.getFilesDirPath() + "apx_cec");
            if (cce != null) {
                ins.setAggClientStopEvents(cce);
            }
        } else {
            ins.putString(PREF_CCEH, hash);
            fetchClientStopEvents();
        }
    }

    /* Fetch and Parse Config */

    public void fetchConfig() {
        // Skips when no refresh is needed or the device is offline. A 200 response whose "details"
        // passes isValidConfig is stored as the new hash, cached and applied. Later calls then
        // skip until the hash changes. Invalid details are dropped without a log.
        if (!needsConfigRefresh()) {
            return;
        }

        SDKController ins = SDKController.getInstance();
        if (ins.isNetworkAvailable()) {
            final String url = configUrl;
            ins.getDataFromServer(url, new IxtelinNetworkCallback() {
                @Override
                public void onComplete(NetworkResponse networkResponse) {
                    try {
                        if (networkResponse.getCode() != 200) {
                            Logger.w(TAG,
                                    "Response Code: " + networkResponse.getCode() + ", URL: " + url);
                        } else {
                            JSONObject response = new JSONObject(networkResponse.getResponseString());
                            final JSONObject details = response.getJSONObject("details");
                            if (isValidConfig(details)) {
                                ins.putString(PREF_CONFIG_HASH, details.optString("hash",
                                        ""));
                                Utilities.writeJsonToFile(ins.getFilesDirPath() + "config.cfg", details);
                                config = details;
                                // Passing false avoids registering for system events a second
                                // time.
                                applyConfig(config, false);

                                // The config-downloaded event, carrying the new details, is
                                // dispatched on a background thread with no delay, off the network
                                // callback.
                                ins.dispatchToBackgroundThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ins.dispatchEvent(new BaseIxtelinEvent() {
                                            @Override
                                            public String getEventType() {
                                                return EVENT_CONFIG_DOWNLOADED;
                                            }

                                            @Override
                                            public JSONObject getJSONData() {
                                                return details;
                                            }
                                        });
                                    }
                                }, 0L);
                            }
                        }
                    } catch (JSONException e) {
                        ins.logException("cm_sv_cfg", e);
                    }
                }
            });
        }
    }

    /**
     * Returns the live object, which a later fetchConfig callback may replace.
     */
    public JSONObject getConfig() {
        return this.config;
    }

    /**
     * Posts the user payload only when online and the payload has changed. A 200 response without
     * a success status is retried with one fewer retry; a non-200 response is only logged.
     */
    public void sendUserData(final int retries) {
        final SDKController ins = SDKController.getInstance();

        if (ins.isNetworkAvailable()) {
            String baseUrl = "https://api.service.example/v2/api/user?appId=";

            final String url = baseUrl + ins.getApplicationID();

            String payload = buildUserPayload();

            // Null means the payload's hash matches the last one stored.
            if (payload == null || payload.isEmpty()) {
                return;
            }

            ins.postDataToServer(payload, url, new IxtelinNetworkCallback() {
                @Override
                public void onComplete(NetworkResponse networkResponse) {
                    try {
                        if (networkResponse.getCode() != 200) {
                            Logger.w(TAG,
                                    "Response Code: " + networkResponse.getCode() + ", URL: " + url);
                        } else {
                            String res = networkResponse.getResponseString();
                            JSONObject resObj = new JSONObject(res);
                            String status = resObj.getString("ixtelin_status");
                            if (!status.equals("IXTELIN_STATUS_SUCCESS") && retries > 0) {
                                sendUserData(retries - 1);
                            }
                        }
                    } catch (JSONException e) {
                        ins.logException("cm_sv_cfg", e);
                    }
                }
            });
        }
    }

    /**
     * With recycle set, the next historic batch is started before this response is examined, so
     * the chain continues whether or not this request succeeded. A non-empty JSON body goes to the
     * data handler.
     */
    private void requestData(String path, final int cumulDays, final boolean recycle) {
        SDKController ins = SDKController.getInstance();
        ins.getDataFromServer(path, new IxtelinNetworkCallback() {
            @Override
            public void onComplete(NetworkResponse networkResponse) {
                if (recycle) {
                    fetchHistoricData(historicDataUrl(), cumulDays);
                }
                if (networkResponse.getCode() == 200) {
                    try {
                        JSONObject obj = new JSONObject(networkResponse.getResponseString());
                        if (obj.length() > 0) {
                            handleHistoricData(obj);
                        }
                    } catch (JSONException e) {
                        Logger.e(TAG, "Invalid response: " + e.getMessage());
                    }
                } else {
                    Logger.e(TAG, "Failed to get data");
                }

            }
        });
    }

    private void handleHistoricData(JSONObject data) {
        SDKController.getInstance().getDataHandler().handleHistoricData(data);
    }

    /**
     * Does nothing unless "enable" is true, so a disabled config keeps the earlier servicePaths
     * and useGzip. A missing "use_gzip" sets false.
     */
    private void applyConfig(JSONObject config, boolean handleAliveStreams) {
        SDKController ins = SDKController.getInstance();
        if (config.optBoolean("enable", false)) {
            servicePaths = config.optJSONObject("service_paths");
            if (handleAliveStreams) {
                ins.registerToEvent(SYSTEM_EVENTS, this);
            }

            JSONObject additionalConfig = config.optJSONObject("additional_config");
            if (additionalConfig != null) {
                try {
                    useGzip = additionalConfig.optBoolean("use_gzip", false);
                } catch (ClassCastException e) {

                }
            }

        }
    }
}
