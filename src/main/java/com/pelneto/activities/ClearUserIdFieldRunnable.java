/*
 * Blanks the main user-id input and passes it to the activity's focusInput, so the user can enter
 * a new value.
 */
package com.pelneto.activities;

class ClearUserIdFieldRunnable implements Runnable {
    final UpdatePelnetoUserIdActivity activity;
    ClearUserIdFieldRunnable(UpdatePelnetoUserIdActivity updatePelnetoUserIdActivity) {
        this.activity = updatePelnetoUserIdActivity;
    }

    public void run() {
        this.activity.userIdInput.setText("");
        this.activity.focusInput(this.activity.userIdInput);
    }
}
