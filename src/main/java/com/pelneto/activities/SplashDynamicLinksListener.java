/*
 * When dynamic-link handling reports back, notifies the splash screen through its static
 * onDynamicLinksLoaded and then records the init time. isSuccess is ignored, so both calls run
 * either way.
 */
package com.pelneto.activities;

import android.util.Log;

import com.pelneto.analytics.DeepLinkCallback;

class SplashDynamicLinksListener implements DeepLinkCallback {
    final SplashScreenActivity activity;
    SplashDynamicLinksListener(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    public void onResult(boolean isSuccess) {
        Log.d("Timestamp", "DynamicLinks started Loading");
        SplashScreenActivity.onDynamicLinksLoaded(this.activity);
        this.activity.trackInitTime();
    }
}
