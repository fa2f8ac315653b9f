package com.pelneto.activities;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelneto.util.StringUtils;

/**
 * Follows the phone verification: keeps the id of the sent code, fills in and checks a code read
 * automatically, signs in a number verified at once, reports a failure and hands a timeout to the
 * screen.
 */
class PhoneVerificationCallbacks extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    final VerifyPhoneActivity activity;

    PhoneVerificationCallbacks(VerifyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
        super.onCodeSent(verificationId, token);
        activity.verificationId = verificationId;
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential credential) {
        String code = credential.getSmsCode();
        if (code != null) {
            activity.otpInput.setText(code);
            activity.verifyOtp(code);
        } else {
            // Verified at once, with no code to read: the credential signs in as it is.
            FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener(activity, new PhoneSignInCompleteListener(activity));
        }
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        StringUtils.showToast(activity, e.getMessage());
    }

    @Override
    public void onCodeAutoRetrievalTimeOut(String verificationId) {
        activity.onTimeout();
    }
}
