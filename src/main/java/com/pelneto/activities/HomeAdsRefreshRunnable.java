/*
 * Holds the HomeActivity so it can be posted with a delay; each run calls refreshBannerAd once.
 */
package com.pelneto.activities;

/**
 * Refreshes the home banner after the banner refresh delay.
 */
class HomeAdsRefreshRunnable implements Runnable {
    final HomeActivity activity;

    HomeAdsRefreshRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.refreshBannerAd();
    }
}
