// Stand-in for Firebase Auth's PhoneMultiFactorInfo (firebase-auth is not served; sign-in is not
// rebuilt).
package com.google.firebase.auth;

/** A phone number enrolled as a second sign-in factor. */
public class PhoneMultiFactorInfo {
    private final String uid;
    private final String displayName;
    private final long enrollmentTimestamp;
    private final String phoneNumber;

    /**
     * Firebase Auth's class has getters for these values and the factor id, and this one has none.
     */
    public PhoneMultiFactorInfo(String uid, String displayName, long enrollmentTimestamp, String phoneNumber) {
        this.uid = uid;
        this.displayName = displayName;
        this.enrollmentTimestamp = enrollmentTimestamp;
        this.phoneNumber = phoneNumber;
    }
}
