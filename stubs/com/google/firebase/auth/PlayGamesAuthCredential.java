// Stand-in for Firebase Auth's PlayGamesAuthCredential (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.zzgc;

/** A playgames.google.com credential. */
public class PlayGamesAuthCredential extends AuthCredential {
    /** The sign-in request this credential makes for the given tenant. */
    public static zzgc a(PlayGamesAuthCredential credential, String tenantId) {
        // The credential is ignored, so the request carries none of its tokens or codes, unlike
        // Firebase Auth's request.
        return new zzgc("playgames.google.com", tenantId);
    }
}
