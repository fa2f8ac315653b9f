/*
 * Sets up ad support from the splash screen. It obtains the AdsPreFetcher instance, discarding the
 * result, and initialises InterstitialAdManager with the application context.
 */
package com.pelneto.activities;

import com.pelneto.ads.AdsPreFetcher;
import com.pelneto.ads.InterstitialAdManager;

class SplashAppInitRunnable implements Runnable {
    final SplashScreenActivity activity;
    SplashAppInitRunnable(SplashScreenActivity splashScreenActivity) {
        this.activity = splashScreenActivity;
    }

    public void run() {
        AdsPreFetcher.getInstance(this.activity);
        InterstitialAdManager.init(this.activity.getApplicationContext());
    }
}
