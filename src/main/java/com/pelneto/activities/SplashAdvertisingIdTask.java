/*
 * Gathers device identifiers on a background thread during the splash screen and reports them. It
 * collects the advertising id and limit-tracking flag when Play services can supply them, plus the
 * app id and the Android id. The map sets the analytics user id, goes to IxtelinSDK as custom user
 * info and is sent in one tracked event.
 */
package com.pelneto.activities;

import android.os.AsyncTask;

import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.executors.CustomDns;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class SplashAdvertisingIdTask extends AsyncTask<Void, Void, Object> {
    final SplashScreenActivity activity;
    /**
     * The listener argument is not stored.
     */
    SplashAdvertisingIdTask(SplashScreenActivity splashScreenActivity, SplashSdkInitListener splashSdkInitListener) {
        this.activity = splashScreenActivity;
    }

    protected Object doInBackground(Void... nothing) {
        AdvertisingIdClient.Info ai;
        Preferences preferences = Preferences.getInstance();
        try {
            // A DNS lookup runs first; any failure is printed and the task carries on.
            new CustomDns().lookup("https://www.apps.newsreader.example/");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap userData = new HashMap();
        try {
            // getAdvertisingIdInfo blocks, so it belongs in doInBackground and not on the main
            // thread.
            ai = AdvertisingIdClient.getAdvertisingIdInfo(this.activity.context);
            String advtId = ai.getId();
            boolean isLimitAdTrackingEnabled = ai.isLimitAdTrackingEnabled();
            userData.put("advtId", advtId);
            // The value stored is the limit-ad-tracking flag as "true" or "false".
            userData.put("advtEnabled", String.valueOf(isLimitAdTrackingEnabled));
        } catch (IOException e2) {
            // When Play services fail, the error is logged and the map lacks both advt keys.
            Analytics.logException(e2);
        } catch (GooglePlayServicesNotAvailableException e3) {
            Analytics.logException(e3);
        } catch (GooglePlayServicesRepairableException e4) {
            Analytics.logException(e4);
        }
        String vzId = AppContext.getVzId();
        String androidId = preferences.getAndroidId();
        userData.put("vzId", vzId);
        userData.put("androidId", androidId);
        Analytics.setUserId(vzId);
        IxtelinSDK.setUserCustomInfo(userData);
        Map params = AnalyticsEvents.defaultParams();
        params.put("en", "appIdLog");
        params.put("et", "m");
        // The identifier entries are merged over the default parameters, replacing any default
        // with the same key.
        params.putAll(userData);
        this.activity.analytics.track(params);
        // Nothing is handed on to onPostExecute.
        return null;
    }
}
