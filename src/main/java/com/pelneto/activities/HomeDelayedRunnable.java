/*
 * Holds a tab index fixed when it is built and no other state; each run calls showTabRefreshDot
 * for that index.
 */
package com.pelneto.activities;

/**
 * Marks a tab with the refresh dot once its content may have gone stale.
 */
class HomeDelayedRunnable implements Runnable {
    final HomeActivity activity;
    final int tabIndex;

    HomeDelayedRunnable(HomeActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    public void run() {
        this.activity.showTabRefreshDot(this.tabIndex);
    }
}
