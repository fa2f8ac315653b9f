/*
 * Calls HomeActivity2.fetchLastLocation when run; it is posted so the call happens on the UI
 * thread.
 */
package com.pelneto.activities.home;

/**
 * Asks for the last known location on the UI thread.
 */
class UiRunnable implements Runnable {
    final HomeActivity2 activity;

    UiRunnable(HomeActivity2 activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.fetchLastLocation();
    }
}
