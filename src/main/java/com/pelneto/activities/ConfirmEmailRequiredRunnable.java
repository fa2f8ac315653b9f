/*
 * Runs after the alert; it leaves the field's text as it is and only refocuses the field with the
 * keyboard shown, through the activity's helper.
 */
package com.pelneto.activities;

/**
 * Puts the focus back on the confirmation field after the "enter a valid confirmation" alert.
 */
class ConfirmEmailRequiredRunnable implements Runnable {
    final UpdateEmailActivity activity;

    ConfirmEmailRequiredRunnable(UpdateEmailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.focusAndShowKeyboard(this.activity.confirmEmailEdit);
    }
}
