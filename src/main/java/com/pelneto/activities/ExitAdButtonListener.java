/*
 * Closes the app from the exit dialog. It stores a boolean preference, logs a close event with the
 * activity's source, dismisses the dialog and finishes the task.
 */
package com.pelneto.activities;

import android.app.AlertDialog;
import android.view.View;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.util.Preferences;

class ExitAdButtonListener implements View.OnClickListener {
    final AlertDialog dialog;
    final ExitAdActivity activity;
    ExitAdButtonListener(ExitAdActivity exitAdActivity, AlertDialog alertDialog) {
        this.activity = exitAdActivity;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        Preferences.getInstance().putBoolean("gutour", true);
        Analytics.getInstance().track(AnalyticsEvents.backButtonCloseDoneParams(this.activity.source));
        // The dialog is dismissed before its activity finishes.
        this.dialog.dismiss();
        // finishAffinity also closes the activities below this one that share its affinity.
        this.activity.finishAffinity();
        this.activity.finish();
    }
}
