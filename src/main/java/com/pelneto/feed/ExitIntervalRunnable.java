/*
 * Reads the flag when it runs rather than when it is queued, so a setting changed in between still
 * counts; with no manager instance nothing loads.
 */
package com.pelneto.feed;

import com.pelneto.ads.InterstitialAdManager;
import com.pelneto.util.Preferences;

/**
 * Once the exit interval has passed, loads the interstitial that is shown when the user leaves the app, if the server turned it on.
 */
class ExitIntervalRunnable implements Runnable {
    final FeedFragment fragment;

    ExitIntervalRunnable(FeedFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // The default is false, so the ad stays off until the flag has been saved as true.
        if (Preferences.getInstance().getBoolean("showinterstitial", false)
                && InterstitialAdManager.getInstance() != null) {
            InterstitialAdManager.getInstance().loadAd();
        }
    }
}
