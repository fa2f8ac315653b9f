/*
 * After a successful user id change, hides the progress, shows a toast and closes the screen, in
 * that order.
 */
package com.pelneto.activities;

/**
 * Shows that the user id was changed and closes the screen.
 */
class UserIdUpdateRunnable implements Runnable {
    final UpdatePelnetoUserIdActivity activity;

    UserIdUpdateRunnable(UpdatePelnetoUserIdActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.setProgressVisible(false);
        com.pelneto.util.StringUtils.showToast(this.activity.getApplicationContext(), "UserId updated");
        this.activity.finish();
    }
}
