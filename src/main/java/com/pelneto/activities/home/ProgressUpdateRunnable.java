/*
 * When run, passes the float progress to the activity's updateProgressValue, cast to int, so 42.9
 * becomes 42.
 */
package com.pelneto.activities.home;

class ProgressUpdateRunnable implements Runnable {
    final BaseActivity activity;
    final float progress;

    ProgressUpdateRunnable(BaseActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.updateProgressValue((int) progress);
    }
}
