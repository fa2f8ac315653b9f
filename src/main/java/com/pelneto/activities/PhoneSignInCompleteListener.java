/*
 * Receives the outcome of the sign-in with the typed or auto-read code, begun from
 * VerifyPhoneActivity.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.pelneto.util.StringUtils;

/**
 * The end of the code check: a signed-in phone returns OK to the login screen; a refused code is
 * reported on the code field.
 */
class PhoneSignInCompleteListener implements OnCompleteListener<AuthResult> {
    final VerifyPhoneActivity activity;

    PhoneSignInCompleteListener(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        // The progress bar is hidden before either branch, so it never stays up after a result.
        activity.progressBar.setVisibility(View.GONE);
        if (task.isSuccessful()) {
            // The activity's own start intent is returned as data, so the extras it was launched
            // with go back to NumberLoginActivity.
            activity.setResult(Activity.RESULT_OK, activity.getIntent());
            activity.finish();
        } else {
            // The same text appears on the field and as a toast; focus returns to the field for
            // retyping.
            activity.otpInput.setError("Wrong OTP. Please check the OTP you have entered.");
            activity.otpInput.requestFocus();
            StringUtils.showToast(activity, "Wrong OTP. Please check the OTP you have entered.");
        }
    }
}
