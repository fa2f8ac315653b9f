/*
 * Stops the progress indicator of the user id screen when the update is cancelled; nothing else
 * changes.
 */
package com.pelneto.activities;

/**
 * Hides the progress when the user id update was cancelled.
 */
class UserIdCancelRunnable implements Runnable {
    final UpdatePelnetoUserIdActivity activity;

    UserIdCancelRunnable(UpdatePelnetoUserIdActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.setProgressVisible(false);
    }
}
