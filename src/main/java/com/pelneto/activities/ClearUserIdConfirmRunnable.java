/*
 * Blanks the confirmation input of the user-id screen and passes that input to the activity's
 * focusInput, so it can be typed again.
 */
package com.pelneto.activities;

class ClearUserIdConfirmRunnable implements Runnable {
    final UpdatePelnetoUserIdActivity activity;
    ClearUserIdConfirmRunnable(UpdatePelnetoUserIdActivity updatePelnetoUserIdActivity) {
        this.activity = updatePelnetoUserIdActivity;
    }

    public void run() {
        this.activity.confirmInput.setText("");
        this.activity.focusInput(this.activity.confirmInput);
    }
}
