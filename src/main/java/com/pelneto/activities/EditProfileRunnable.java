/*
 * A Runnable wrapper that lets the author info dialog be posted or scheduled; it holds the
 * activity until it runs.
 */
package com.pelneto.activities;

/**
 * Opens the author info dialog so the user can complete the profile.
 */
class EditProfileRunnable implements Runnable {
    final PostAImageActivity activity;

    EditProfileRunnable(PostAImageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.showAuthorInfoDialog();
    }
}
