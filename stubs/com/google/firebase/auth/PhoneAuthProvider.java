// Stand-in for Firebase Auth's PhoneAuthProvider (firebase-auth is not served; sign-in is not
// rebuilt).
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Phone number verification. No SMS service stands behind it: for a number in E.164 form (+, then
 * 8 to 15 digits) it makes a random six-digit code, keeps it under a new verification id and hands
 * the id to onCodeSent, as Firebase does once the SMS is out; any other number fails
 * (onVerificationFailed). No code is read automatically. The SMS itself is {@link #lastCodeSentTo}:
 * the user's phone, read by a test or the README's start, never by the app.
 */
public class PhoneAuthProvider {
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Pattern E164 = Pattern.compile("\\+[1-9][0-9]{7,14}");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Verification id to {number, code}. */
    private static final Map<String, String[]> SENT = new HashMap<>();
    /** Number to the last code sent to it. */
    private static final Map<String, String> INBOX = new HashMap<>();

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

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Executor executor,
            final OnVerificationStateChangedCallbacks callbacks) {
        if (phoneNumber == null || !E164.matcher(phoneNumber).matches()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(new FirebaseException("The format of the phone number provided is incorrect"));
                }
            });
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        synchronized (SENT) {
            SENT.put(verificationId, new String[]{phoneNumber, code});
            INBOX.put(phoneNumber, code);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /** The SMS on the user's phone: the last code sent to the number, null when none was. */
    public static String lastCodeSentTo(String phoneNumber) {
        synchronized (SENT) {
            return INBOX.get(phoneNumber);
        }
    }

    /** The number the verification was sent to, when the code is the one sent; else null. */
    static String verifiedNumber(String verificationId, String smsCode) {
        synchronized (SENT) {
            String[] sent = SENT.get(verificationId);
            return sent != null && sent[1].equals(smsCode) ? sent[0] : null;
        }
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
