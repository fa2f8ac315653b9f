// Stand-in for Firebase Auth's GoogleAuthCredential (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.zzgc;

/** A google.com credential. */
public class GoogleAuthCredential extends AuthCredential {
    /** The sign-in request this credential makes for the given tenant. */
    public static zzgc a(GoogleAuthCredential credential, String tenantId) {
        // The credential is ignored, so the request carries none of its tokens, unlike Firebase
        // Auth's request.
        return new zzgc("google.com", tenantId);
    }
}
