/*
 * Cancels the profile update first and then closes the progress dialog, both on the posting screen
 * it was given.
 */
package com.pelneto.activities;

/**
 * Cancels the running profile update and closes its progress dialog.
 */
class ProfileUpdateCancelRunnable implements Runnable {
    final PostAImageActivity activity;

    ProfileUpdateCancelRunnable(PostAImageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.cancelProfileUpdate();
        this.activity.dismissProgressDialog();
    }
}
