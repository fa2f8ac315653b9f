// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

/** The user signed in to Firebase; a phone sign-in's user has the verified number. */
public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** The verified number of a phone sign-in, null for other providers. */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
