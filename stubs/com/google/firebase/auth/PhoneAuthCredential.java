// Stand-in for Firebase Auth's PhoneAuthCredential (firebase-auth is not served; sign-in is not
// rebuilt).
package com.google.firebase.auth;

/** A phone sign-in credential: the verification id and the SMS code entered for it. */
public class PhoneAuthCredential extends AuthCredential {
    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    public String getSmsCode() {
        return smsCode;
    }

    @Override
    FirebaseUser user() {
        String number = PhoneAuthProvider.verifiedNumber(verificationId, smsCode);
        return number == null ? null : new FirebaseUser(number);
    }
}
