/*
 * Runs when automatic reading of the code times out. It only changes the UI, so it has to run on
 * the main thread.
 */
package com.pelneto.activities;

import android.view.View;

import com.pelneto.util.StringUtils;

/**
 * The code was not read automatically in time: the progress stops and the user types the code.
 */
class VerificationTimeoutRunnable implements Runnable {
    final VerifyPhoneActivity activity;

    VerificationTimeoutRunnable(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // GONE also frees the layout space the bar took, not just its drawing.
        this.activity.progressBar.setVisibility(View.GONE);
        StringUtils.showToast(this.activity, "Please enter the OTP sent to your number.");
    }
}
