// Stand-in for Firebase Auth's internal sign-in request (firebase-auth is not served; sign-in is not
// rebuilt): what MiscUtils.toInternalCredential builds from a credential.
package com.google.android.gms.internal.firebase_auth;

/** A sign-in request: the provider's id and the tenant. */
public class zzgc {
    public final String providerId;
    public final String tenantId;

    public zzgc(String providerId, String tenantId) {
        this.providerId = providerId;
        this.tenantId = tenantId;
    }
}
