/*
 * Registers the device for push messages. onHandleWork stops if preferences already report
 * registration; otherwise requestToken asks Firebase Instance ID for a token, and
 * TokenCompleteListener handles the reply by storing the token, calling registerDevice and
 * starting a Timer that runs RegistrationTimerTask. Those two classes read and write this
 * service's fields directly. registerDevice posts device details to the register endpoint. On HTTP
 * 200 it saves a session cookie and may call the number-verification endpoint.
 */
package com.pelneto.notifications.gcm;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.ApiUrls;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.notifications.NotificationAlarmReceiver;
import com.pelneto.helpers.Strings;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistrationIntentService extends JobIntentService {

    /**
     * Assigned in onHandleWork and read by both helper classes, so it must be set before
     * requestToken runs.
     */
    Preferences prefs;
    /**
     * Written only by TokenCompleteListener. Once it is non-empty, requestToken returns without
     * asking Firebase again.
     */
    String token;
    Timer timer;
    TimerTask timerTask;
    /**
     * Counts timer runs. It is reset to 0 whenever a new timer is scheduled.
     */
    int retryCount = 0;

    @Override
    protected void onHandleWork(Intent intent) {
        prefs = Preferences.getInstance();
        // Returning here starts no token request, listener or timer.
        if (prefs.isRegistered()) {
            return;
        }
        Log.i("RegIntentService", "RegistrationIntentService");
        requestToken();
    }

    final void requestToken() {
        try {
            if (!TextUtils.isEmpty(token)) {
                return;
            }
            FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
            instanceID.getId();
            // The token arrives later on the listener. An exception while starting the request is
            // only printed.
            instanceID.getInstanceId().addOnCompleteListener(new TokenCompleteListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the result's count equals HTTP_OK, even if handling the body then
     * throws. Any other status or a null result gives false. The token is read from the fregId
     * preference.
     */
    final boolean registerDevice() {
        getApplicationContext();
        Preferences preferences = Preferences.getInstance();
        String fregid = Preferences.getInstance().getString("fregId");

        boolean registered = false;
        UserSettings user = SettingsModel.getInstance().getSettings();
        String registrationUrl = null;
        try {
            Uri.Builder uriBuilder = AppContext.getApiUriBuilder(); // ApiUrl Builder
            uriBuilder.appendPath("api").appendPath("v3");
            // The query carries the device type, device id, stored token, a fixed app version,
            // stored advertising id and fcm=true.
            uriBuilder.appendPath("settings").appendPath("register")
                    .appendQueryParameter("deviceType", "android")
                    .appendQueryParameter("deviceId", AppContext.getDeviceId(AppContext.getContext()))
                    .appendQueryParameter("deviceToken", fregid)
                    .appendQueryParameter("appVersion", "16.3")
                    .appendQueryParameter("advertisingId", Preferences.getInstance().getString("advertisingId"))
                    .appendQueryParameter("fcm", String.valueOf(true));
            // city is added only when non-empty; wlid only for a branded flavor.
            if (!TextUtils.isEmpty(user.getCity())) {
                uriBuilder.appendQueryParameter("city", user.getCity());
            }
            if (AppFlavor.getInstance().isBranded()) {
                uriBuilder.appendQueryParameter("wlid", AppFlavor.getInstance()
                        .getAppCode());
            }
            registrationUrl = uriBuilder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestConfig reqConfig = Strings.newRequest(registrationUrl, "POST");
        NameCount stringGet = HttpClient.getInstance().execute(reqConfig);

        // Each call is tracked here, with 0 as the status when no result came back.
        if (stringGet == null) {
            Analytics.getInstance().track(AnalyticsEvents.deviceRegisteredParams(0));
        } else {
            Analytics.getInstance().track(AnalyticsEvents.deviceRegisteredParams(stringGet.getCount()));
        }

        if (stringGet != null && stringGet.getCount() == HttpURLConnection.HTTP_OK) {
            if (!TextUtils.isEmpty(preferences.getString("fregId"))) {
                Map params = Strings.newEventParams("en", "gcmPelnetoDeviceRegistered", "et", "m");
                params.put("vrc", String.valueOf(stringGet.getCount()));
                Analytics.getInstance().track(params);
            }
            try {
                // getName holds the JSON body. A missing data object or PLAY_SESSION throws to the
                // catch, which skips the cookie, the fIFRTS flag, any verify call and the alarms,
                // while registered still becomes true.
                JSONObject apiData = new JSONObject(stringGet.getName());

                JSONObject userObject = apiData.getJSONObject("data");
                String cookie = userObject.getString("PLAY_SESSION");
                // Example: a session value abc is stored as PLAY_SESSION="abc";
                preferences.putString("profileCookie", "PLAY_SESSION=\"" + cookie + "\";");

                preferences.putBoolean("fIFRTS", true);
                // A missing or null isVerified skips verification; only an explicit false runs it.
                if (!userObject.isNull("isVerified") && !userObject.getBoolean("isVerified")) {
                    preferences.markUnverified();

                    String verifyNumberCall = ApiUrls.getVerifyNumberUrl();
                    RequestConfig reqConfig2 = new RequestConfig();
                    reqConfig2.setUrl(verifyNumberCall);
                    reqConfig2.setMethod("POST");
                    // This reassigns stringGet, so the log line below prints the verify call's
                    // status rather than the registration status; a null result is logged as 0.
                    stringGet = HttpClient.getInstance().execute(reqConfig2);
                }
                Log.d("GCM Response: ", "" + (stringGet == null ? 0 : stringGet.getCount()));
                new NotificationAlarmReceiver().scheduleDailyAlarms(getApplicationContext());
            } catch (Exception e) {
                Map params = Strings.newEventParams("en", "gcmPelnetoDeviceRegistrationException", "et", "m");
                params.put("errorMessage", e.getMessage());
                Analytics.getInstance().track(params);
                e.printStackTrace();
            }
            registered = true;
        }
        return registered;
    }
}
