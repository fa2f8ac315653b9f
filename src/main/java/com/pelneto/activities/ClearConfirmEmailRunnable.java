/*
 * Empties the confirm-email field and passes it to the activity's focusAndShowKeyboard. The
 * activity is reached through the UpdateEmailErrorRunnable that built this runnable.
 */
package com.pelneto.activities;

class ClearConfirmEmailRunnable implements Runnable {
    final UpdateEmailErrorRunnable parent;
    ClearConfirmEmailRunnable(UpdateEmailErrorRunnable updateEmailErrorRunnable) {
        this.parent = updateEmailErrorRunnable;
    }

    public void run() {
        this.parent.activity.confirmEmailEdit.setText("");
        this.parent.activity.focusAndShowKeyboard(this.parent.activity.confirmEmailEdit);
    }
}
