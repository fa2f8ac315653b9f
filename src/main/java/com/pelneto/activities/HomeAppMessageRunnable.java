/*
 * Each run calls scheduleAppMessage once on the HomeActivity it holds; it does not reschedule
 * itself.
 */
package com.pelneto.activities;

/**
 * Schedules the next in-app popup once the in-app message delay has passed.
 */
class HomeAppMessageRunnable implements Runnable {
    final HomeActivity activity;

    HomeAppMessageRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.scheduleAppMessage();
    }
}
