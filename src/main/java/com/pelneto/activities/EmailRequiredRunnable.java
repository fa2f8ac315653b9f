/*
 * Calls focusAndShowKeyboard on the activity's emailEdit, which must be bound first; the typed
 * text is left as it is.
 */
package com.pelneto.activities;

/**
 * Puts the focus back on the email field after the "enter a valid email" alert.
 */
class EmailRequiredRunnable implements Runnable {
    final UpdateEmailActivity activity;

    EmailRequiredRunnable(UpdateEmailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.focusAndShowKeyboard(this.activity.emailEdit);
    }
}
