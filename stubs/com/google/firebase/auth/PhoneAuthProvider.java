// Stand-in for Firebase Auth's PhoneAuthProvider (firebase-auth is not served; sign-in is not
// rebuilt).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Phone number verification. No SMS service stands behind it: every verification reports failure
 * to its callbacks.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /** Throws IllegalArgumentException when the id or the code is empty, as the real one does. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty() || smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without verificationId and smsCode");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
            final OnVerificationStateChangedCallbacks callbacks) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.onVerificationFailed(new FirebaseException("Phone verification is not available"));
            }
        });
    }

    /** Receives the steps of a phone number verification. */
    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    /** A token to ask for the code again. */
    public static class ForceResendingToken {
    }
}
