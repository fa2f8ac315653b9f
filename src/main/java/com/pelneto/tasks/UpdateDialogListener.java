/*
 * Handles the update dialog's buttons for an UpdateCheckTask. Accepting starts the update through
 * the task and records "now" in analytics. Declining or dismissing records "later". Showing the
 * dialog and selecting an item do nothing.
 */
package com.pelneto.tasks;

import android.app.Dialog;
import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.UpdateInfo;
import com.pelneto.listeners.DialogCallback;

class UpdateDialogListener implements DialogCallback {
    final UpdateCheckTask owner;
    final UpdateInfo info;

    UpdateDialogListener(UpdateCheckTask task, UpdateInfo info) {
        this.owner = task;
        this.info = info;
    }

    @Override
    public void onShow(Dialog dialog) {

    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        // The update is started before the analytics event is recorded.
        this.owner.applyUpdate(info);
        Analytics.getInstance().track(AnalyticsEvents.updateAppParams("now"));
    }

    @Override
    public void onItemSelected(View view, int index) {

    }

    @Override
    public void onNegativeClick(Dialog dialog) {
        Analytics.getInstance().track(AnalyticsEvents.updateAppParams("later"));
    }

    @Override
    public void onDismiss(Dialog dialog) {
        // Dismissal is recorded the same way as declining.
        Analytics.getInstance().track(AnalyticsEvents.updateAppParams("later"));
    }
}
