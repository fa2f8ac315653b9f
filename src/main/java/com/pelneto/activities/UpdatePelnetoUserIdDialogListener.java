/*
 * Runs an optional follow-up when a dialog button is clicked. The button clicked is ignored, a
 * null follow-up does nothing, and the activity argument is dropped.
 */
package com.pelneto.activities;

import android.content.DialogInterface;

class UpdatePelnetoUserIdDialogListener implements DialogInterface.OnClickListener {
    final Runnable callback;
    UpdatePelnetoUserIdDialogListener(UpdatePelnetoUserIdActivity updatePelnetoUserIdActivity, Runnable runnable) {
        this.callback = runnable;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
