/*
 * Empties both email fields of the update-email screen, then passes the first field to
 * focusAndShowKeyboard. The activity is reached through the parent UpdateEmailErrorRunnable.
 */
package com.pelneto.activities;

class ClearEmailFieldsRunnable implements Runnable {
    final UpdateEmailErrorRunnable parent;
    ClearEmailFieldsRunnable(UpdateEmailErrorRunnable updateEmailErrorRunnable) {
        this.parent = updateEmailErrorRunnable;
    }

    public void run() {
        this.parent.activity.emailEdit.setText("");
        this.parent.activity.confirmEmailEdit.setText("");
        // Focus goes to the first field, since both fields are now blank.
        this.parent.activity.focusAndShowKeyboard(this.parent.activity.emailEdit);
    }
}
