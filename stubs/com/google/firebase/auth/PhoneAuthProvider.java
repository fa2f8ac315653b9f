// Stand-in for Firebase Auth's PhoneAuthProvider (firebase-auth is not served; sign-in is not
// rebuilt), with what the app's phone sign-in screen (VerifyPhoneActivity and its callbacks) and
// PhoneAuthCredential use.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Sends a sign-in code to a phone number. No SMS service stands behind it: a number written as +
 * and 8 to 15 digits (no leading 0) gets a random six-digit code, kept under a new verification
 * id that reaches the screen through onCodeSent; the screen's callbacks are told of any other
 * number through onVerificationFailed. The SMS itself is lastCodeSentTo(number): what the user's
 * phone shows, read by a test, never by the app.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider PROVIDER = new PhoneAuthProvider();
    private static final SecureRandom CODES = new SecureRandom();
    /** The number and the code of each verification id handed out. */
    private static final Map<String, String[]> verifications = new HashMap<>();
    /** The last code each number got. */
    private static final Map<String, String> phones = new HashMap<>();
    private static int ids;

    public static PhoneAuthProvider getInstance() {
        return PROVIDER;
    }

    /** What the user entered for a verification; the screen reports any throw as a wrong code. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty()) {
            throw new IllegalArgumentException("no code was sent for this sign-in yet");
        }
        if (smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("no code entered");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** Sends the number a code; the callbacks run on the executor. The timeout is not used. */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Executor executor,
            OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !phoneNumber.matches("\\+[1-9]\\d{7,14}")) {
            executor.execute(() -> callbacks.onVerificationFailed(new FirebaseException("Not a phone number: " + phoneNumber)));
            return;
        }
        String code = String.valueOf(100000 + CODES.nextInt(900000));
        String id;
        synchronized (verifications) {
            id = "verification-" + (++ids);
            // Entries are never removed, so a code stays good for any number of later sign-ins,
            // while Firebase Auth's verification sessions expire.
            verifications.put(id, new String[]{phoneNumber, code});
            phones.put(phoneNumber, code);
        }
        // Only onCodeSent follows a good number, while Firebase Auth may also call
        // onVerificationCompleted when it reads the SMS itself, or onCodeAutoRetrievalTimeOut once
        // the timeout ends.
        executor.execute(() -> callbacks.onCodeSent(id, new ForceResendingToken()));
    }

    /** The last code sent to the number; null when none was. */
    public static String lastCodeSentTo(String phoneNumber) {
        synchronized (verifications) {
            return phones.get(phoneNumber);
        }
    }

    /** For PhoneAuthCredential: the number of the verification when the code is the one sent to it; else null. */
    static String verifiedNumber(String verificationId, String smsCode) {
        synchronized (verifications) {
            String[] sent = verifications.get(verificationId);
            return sent != null && sent[1].equals(smsCode) ? sent[0] : null;
        }
    }

    /** What the sign-in screen is told as a verification goes on. */
    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }

        public void onVerificationCompleted(PhoneAuthCredential credential) {
        }

        public void onVerificationFailed(FirebaseException e) {
        }
    }

    /** Handed over with a sent code; the app keeps none. */
    public static class ForceResendingToken {
    }
}
