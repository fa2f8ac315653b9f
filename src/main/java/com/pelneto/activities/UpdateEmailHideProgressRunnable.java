/*
 * When run, turns off the update-email screen's progress display through showProgress(false), so
 * the call can be posted as a Runnable.
 */
package com.pelneto.activities;

class UpdateEmailHideProgressRunnable implements Runnable {
    final UpdateEmailActivity activity;
    UpdateEmailHideProgressRunnable(UpdateEmailActivity updateEmailActivity) {
        this.activity = updateEmailActivity;
    }

    public void run() {
        this.activity.showProgress(false);
    }
}
