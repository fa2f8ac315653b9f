// Stand-in for Firebase Auth's internal generic OAuth credential (firebase-auth is not served;
// sign-in is not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth.zzgc;

/** An OAuth credential of a provider named by its id. */
public class zze extends AuthCredential {
    private final String provider;

    public zze(String provider) {
        this.provider = provider;
    }

    /** The sign-in request this credential makes for the given tenant. */
    public static zzgc a(zze credential, String tenantId) {
        return new zzgc(credential.provider, tenantId);
    }
}
