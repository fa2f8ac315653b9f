/*
 * Runs after a successful email change: the spinner stops, a toast confirms the change and the
 * screen closes.
 */
package com.pelneto.activities;

/**
 * Shows that the email was changed and closes the screen.
 */
class UpdateEmailSuccessRunnable implements Runnable {
    final UpdateEmailActivity activity;

    UpdateEmailSuccessRunnable(UpdateEmailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // The progress is hidden before finish so it does not stay up while the screen closes.
        this.activity.showProgress(false);
        com.pelneto.util.StringUtils.showToast(this.activity.getApplicationContext(), "Email updated");
        this.activity.finish();
    }
}
