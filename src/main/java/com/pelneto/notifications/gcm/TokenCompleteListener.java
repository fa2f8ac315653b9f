/*
 * Receives the Firebase Instance ID result for RegistrationIntentService. A failed task is only
 * logged. Otherwise the token is saved to the service and to the fregId preference, and
 * registration follows, with a retry timer when a token exists.
 */
package com.pelneto.notifications.gcm;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.Map;
import java.util.Timer;

class TokenCompleteListener implements OnCompleteListener<InstanceIdResult> {

    final RegistrationIntentService service;

    TokenCompleteListener(RegistrationIntentService service) {
        this.service = service;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            Log.w("RegIntentService", "getInstanceId failed", task.getException());
            return;
        }
        service.token = task.getResult().getToken();
        Log.w("RegIntentService", "Token is: " + (TextUtils.isEmpty(service.token) ? "empty" : "received"));
        if (!TextUtils.isEmpty(service.token)) {
            // This must happen before registerDevice below, which reads the token from this
            // preference.
            service.prefs.putString("fregId", service.token);
            Map params = AnalyticsEvents.defaultParams();
            params.put("en", "gcmTockenReceived");
            params.put("et", "m");
            Analytics.getInstance().track(params);
        } else {
            String errorMessage = "Token null";
            Map params = Strings.newEventParams("en", "gcmTokenError", "et", "m");
            if (StringUtils.isNotEmpty(errorMessage)) {
                params.put("eM", errorMessage);
            }
            Analytics.getInstance().track(params);
        }

        if (StringUtils.isNotEmpty(service.token)) { // Timer for reattempting registration.
            // The first attempt runs here at once. Its result is ignored; the timer's runs check
            // prefs.isRegistered instead.
            service.registerDevice();
            // Reset so the timer task counts its three runs from zero.
            service.retryCount = 0;
            service.timer = new Timer();
            service.timerTask = new RegistrationTimerTask(service);

            service.timer.schedule(service.timerTask, 5 * 1000, 60 * 1000); // First run after 5 sec, then every 60 sec.
            return;
        } else if (!service.prefs.isRegistered()) {
            if (service.registerDevice()) {
                if (!TextUtils.isEmpty(service.token)) {
                    service.prefs.putBoolean("fIFRTS", true);
                }
            }
        }
    }
}
