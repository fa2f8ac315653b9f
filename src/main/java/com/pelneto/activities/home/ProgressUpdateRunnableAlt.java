/*
 * When run, passes the stored float progress to updateProgressValue cast to int, so 99.7 becomes
 * 99.
 */
package com.pelneto.activities.home;

class ProgressUpdateRunnableAlt implements Runnable {
    final BaseActivity activity;
    final float progress;

    ProgressUpdateRunnableAlt(BaseActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public void run() {
        activity.updateProgressValue((int) progress);
    }
}
