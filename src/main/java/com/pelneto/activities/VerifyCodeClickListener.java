/*
 * Guards the manual code submission: a short code shows an inline error, and any other code starts
 * the spinner before verifyOtp.
 */
package com.pelneto.activities;

import android.view.View;

/**
 * Checks the typed code: it must have 6 digits, then the sign-in with it starts.
 */
class VerifyCodeClickListener implements View.OnClickListener {
    final VerifyPhoneActivity activity;

    VerifyCodeClickListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String code = activity.otpInput.getText().toString().trim();
        // Only the length of the trimmed text is tested: "12345" is rejected, while "123456" or
        // anything longer goes on.
        if (code.length() < 6) {
            activity.otpInput.setError("Enter valid code");
            activity.otpInput.requestFocus();
            return;
        }
        // The spinner is shown before verifyOtp, so its result can hide it again.
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.verifyOtp(code);
    }
}
