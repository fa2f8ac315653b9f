/*
 * Closes the exit dialog and finishes only this activity. Unlike ExitAdButtonListener, it writes
 * no preference, logs nothing and leaves the rest of the task in place.
 */
package com.pelneto.activities;

import android.app.AlertDialog;
import android.view.View;

class ExitAdDismissListener implements View.OnClickListener {
    final AlertDialog dialog;
    final ExitAdActivity activity;
    ExitAdDismissListener(ExitAdActivity exitAdActivity, AlertDialog alertDialog) {
        this.activity = exitAdActivity;
        this.dialog = alertDialog;
    }

    public void onClick(View v) {
        this.dialog.dismiss();
        this.activity.finish();
    }
}
