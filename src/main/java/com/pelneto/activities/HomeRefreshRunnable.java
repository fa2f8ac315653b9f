/*
 * Posted once a Google sign-in has failed; it reaches the profile tab through HomeActivity and
 * turns its progress off.
 */
package com.pelneto.activities;

import com.pelneto.feed.ProfileFragment;

/**
 * After a failed Google sign-in, hides the profile tab's progress so the user can try again.
 */
class HomeRefreshRunnable implements Runnable {
    final HomeActivity activity;

    HomeRefreshRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        ProfileFragment profileFragment = this.activity.findProfileFragment();
        // The profile fragment may not exist at this point; then there is nothing to hide.
        if (profileFragment != null) {
            profileFragment.setProgressVisible(false);
        }
    }
}
