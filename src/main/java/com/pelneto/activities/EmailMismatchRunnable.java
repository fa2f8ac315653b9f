/*
 * Reaches straight into the emailEdit and confirmEmailEdit fields of UpdateEmailActivity, so both
 * must be bound before it runs.
 */
package com.pelneto.activities;

/**
 * Empties both email fields after the "values don't match" alert and focuses the first.
 */
class EmailMismatchRunnable implements Runnable {
    final UpdateEmailActivity activity;

    EmailMismatchRunnable(UpdateEmailActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.emailEdit.setText("");
        this.activity.confirmEmailEdit.setText("");
        this.activity.focusAndShowKeyboard(this.activity.emailEdit);
    }
}
