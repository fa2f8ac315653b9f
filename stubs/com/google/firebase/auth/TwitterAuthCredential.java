// Stand-in for Firebase Auth's TwitterAuthCredential (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.zzgc;

/** A twitter.com credential: the token and secret Twitter's sign-in gave. */
public class TwitterAuthCredential extends AuthCredential {
    private final String token;
    private final String secret;

    TwitterAuthCredential(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    /** The sign-in request this credential makes for the given tenant. */
    public static zzgc a(TwitterAuthCredential credential, String tenantId) {
        // The credential is ignored, so the request carries neither the token nor the secret,
        // unlike Firebase Auth's request.
        return new zzgc("twitter.com", tenantId);
    }

    @Override
    FirebaseUser user() {
        return token == null || token.isEmpty() || secret == null || secret.isEmpty() ? null : new FirebaseUser(null);
    }
}
