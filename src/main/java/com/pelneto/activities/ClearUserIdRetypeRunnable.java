/*
 * Blanks the confirmation input of the user-id screen and passes it to focusInput. Its steps match
 * ClearUserIdConfirmRunnable.
 */
package com.pelneto.activities;

class ClearUserIdRetypeRunnable implements Runnable {
    final UpdatePelnetoUserIdActivity activity;
    ClearUserIdRetypeRunnable(UpdatePelnetoUserIdActivity updatePelnetoUserIdActivity) {
        this.activity = updatePelnetoUserIdActivity;
    }

    public void run() {
        this.activity.confirmInput.setText("");
        this.activity.focusInput(this.activity.confirmInput);
    }
}
