/*
 * The flag is read from the home screen's intent each time run() is called. The check runs on
 * HttpClient's shared executor, not inline.
 */
package com.pelneto.activities;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.UpdateCheckTask;

/**
 * Checks for an app update; the update dialog is shown unless the home screen was opened with
 * forceAppUpdate, which starts the update without asking.
 */
class ForceUpdateCheckTask implements Runnable {
    final HomeActivity activity;

    ForceUpdateCheckTask(HomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        boolean forceUpdate = this.activity.getIntent().getBooleanExtra("forceAppUpdate", false);
        new UpdateCheckTask(this.activity, !forceUpdate).executeOnExecutor(HttpClient.executor);
    }
}
