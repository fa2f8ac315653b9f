/*
 * Posted with the text to show after a sign-in attempt; it clears the profile tab's progress
 * before the message appears.
 */
package com.pelneto.activities;

import com.pelneto.feed.ProfileFragment;
import com.pelneto.util.StringUtils;

/**
 * Shows a sign-in message and hides the profile tab's progress.
 */
class HomeToastRunnable implements Runnable {
    final HomeActivity activity;
    final String message;

    HomeToastRunnable(HomeActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void run() {
        ProfileFragment profileFragment = this.activity.findProfileFragment();
        if (profileFragment != null) {
            profileFragment.setProgressVisible(false);
        }
        // The toast is built on the application context rather than on the activity itself.
        StringUtils.showToast(this.activity.getApplicationContext(), this.message);
    }
}
