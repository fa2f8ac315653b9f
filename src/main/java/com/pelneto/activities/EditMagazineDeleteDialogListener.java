/*
 * Deletes a magazine once the user confirms the delete dialog. The neutral, negative, cancel and
 * item callbacks do nothing.
 */
package com.pelneto.activities;

import android.app.Dialog;
import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.listeners.DialogCallback;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.MagazineUpdateTask;

class EditMagazineDeleteDialogListener implements DialogCallback {
    final EditMagazineActivity activity;
    EditMagazineDeleteDialogListener(EditMagazineActivity editMagazineActivity) {
        this.activity = editMagazineActivity;
    }

    public void onNeutralClick(Dialog dialog) {
    }

    public void onPositiveClick(Dialog dialog) {
        // The magazine leaves the cache kept for its owner and language before the server request
        // starts. The local list therefore changes without waiting for the request's outcome.
        MyMagazineCache.getInstance(this.activity.magazine.getOwnerId(), this.activity.magazine.getLanguage()).removeMagazine(this.activity.magazine.getMagazineId());
        // The task gets the delete action and the owner id, and runs on the shared
        // HttpClient.executor.
        new MagazineUpdateTask(this.activity, this.activity.magazine, null, "delete", null, this.activity.magazine.getOwnerId()).executeOnExecutor(HttpClient.executor, new String[0]);
        // The tracked event carries the activity's screen label and the magazine id.
        Analytics.getInstance().track(AnalyticsEvents.magazineDeletedParams(this.activity.screenLabel, this.activity.magazine.getMagazineId()));
    }

    public void onCancel(Dialog dialog) {
    }

    public void onNegativeClick(Dialog dialog) {
    }

    public void onItemSelected(View view, int position) {
    }
}
