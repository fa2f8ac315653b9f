/*
 * Does the same clearing as the all-fields runnable, but holds UpdatePelnetoUserIdActivity
 * directly instead of through an error runnable.
 */
package com.pelneto.activities;

/**
 * Empties both user id fields after the "letters, digits and _ only" alert, and focuses the first.
 */
class ClearUserIdFieldsRunnable implements Runnable {
    final UpdatePelnetoUserIdActivity activity;

    ClearUserIdFieldsRunnable(UpdatePelnetoUserIdActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.userIdInput.setText("");
        this.activity.confirmInput.setText("");
        // Focus returns to the first field, so both entries are typed again in order.
        this.activity.focusInput(this.activity.userIdInput);
    }
}
