// Stand-in for Firebase Auth's FacebookAuthCredential (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.zzgc;

/** A facebook.com credential: the access token Facebook's sign-in gave. */
public class FacebookAuthCredential extends AuthCredential {
    private final String accessToken;

    FacebookAuthCredential(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The sign-in request this credential makes for the given tenant. */
    public static zzgc a(FacebookAuthCredential credential, String tenantId) {
        // The credential is ignored, so the request carries no access token, unlike Firebase
        // Auth's request.
        return new zzgc("facebook.com", tenantId);
    }

    @Override
    FirebaseUser user() {
        return accessToken == null || accessToken.isEmpty() ? null : new FirebaseUser(null);
    }
}
