/*
 * Holds a per-install device id kept in SharedPreferences, a locale read at initialize and a push
 * token set later. It builds the JSON with Build fields read fresh on each toJson call. initialize
 * must run first, otherwise the id is empty.
 */
package com.ixtelin.androidsdk.core.models;

import android.content.Context;
import android.os.Build;

import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.datahandler.SharedPreferencesWrapper;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device: an id made once and kept in the SDK's preferences (the server's user id for it),
 * model, OS and locale, and the push registration token. Sent as "device_info".
 */
public class DeviceInfo {

    private String deviceId = "";
    private String registrationToken = "";
    private String locale = "";

    public void initialize(Context context) {
        SharedPreferencesWrapper prefs = SDKController.getInstance().getSharedPreferencesWrapper();
        // An id made here is stored under "apx_device_id", so later launches reuse it until that
        // preference is cleared.
        deviceId = prefs.getString("apx_device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.putString("apx_device_id", deviceId);
        }
        // Captured once, so a locale change after initialize is not reflected.
        locale = Locale.getDefault().toString();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setRegistrationToken(String registrationToken) {
        this.registrationToken = registrationToken;
    }

    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("id", deviceId);
            data.put("platform", "android");
            data.put("os_version", Build.VERSION.RELEASE);
            data.put("api_level", Build.VERSION.SDK_INT);
            data.put("manufacturer", Build.MANUFACTURER);
            data.put("model", Build.MODEL);
            data.put("locale", locale);
            // Empty until setRegistrationToken is called. A null token drops the key, because
            // JSONObject.put removes a key that is given null.
            data.put("device_registration_token", registrationToken);
        } catch (JSONException e) {
            // Returns null rather than a partial object on a JSON error.
            return null;
        }
        return data;
    }
}
