/*
 * Turns an optional Runnable into a dialog button click, leaving the closing of the dialog to the
 * dialog itself.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A dialog button that runs the action it was built with; a button without an action only
 * closes the dialog.
 */
class DialogActionListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final Runnable action;

    DialogActionListener(Activity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so one listener can serve any button.
        if (action != null) {
            action.run();
        }
    }
}
