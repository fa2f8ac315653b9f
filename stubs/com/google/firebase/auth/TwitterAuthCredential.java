// Stand-in for Firebase Auth's TwitterAuthCredential (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.zzgc;

/** A twitter.com credential. */
public class TwitterAuthCredential extends AuthCredential {
    /** The sign-in request this credential makes for the given tenant. */
    public static zzgc a(TwitterAuthCredential credential, String tenantId) {
        return new zzgc("twitter.com", tenantId);
    }
}
