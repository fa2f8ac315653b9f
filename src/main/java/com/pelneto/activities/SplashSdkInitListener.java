/*
 * Runs once Google Mobile Ads reports that initialisation is complete. It then initialises the
 * Audience Network SDK and mutes app ads.
 */
package com.pelneto.activities;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class SplashSdkInitListener implements OnInitializationCompleteListener {
    final SplashScreenActivity activity;
    SplashSdkInitListener(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    public void onInitializationComplete(InitializationStatus status) {
        // The status object is not checked, so these steps run whatever the adapters reported.
        AudienceNetworkAds.initialize(this.activity);
        MobileAds.setAppMuted(true);
    }
}
