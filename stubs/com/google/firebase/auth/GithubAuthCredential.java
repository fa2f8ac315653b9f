// Stand-in for Firebase Auth's GithubAuthCredential (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.zzgc;

/** A github.com credential. */
public class GithubAuthCredential extends AuthCredential {
    /** The sign-in request this credential makes for the given tenant. */
    public static zzgc a(GithubAuthCredential credential, String tenantId) {
        // The credential is ignored, so the request carries none of its tokens, unlike Firebase
        // Auth's request.
        return new zzgc("github.com", tenantId);
    }
}
