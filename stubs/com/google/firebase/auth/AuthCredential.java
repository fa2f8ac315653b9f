// Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

/** A sign-in credential of one provider. */
public abstract class AuthCredential {
    /** The user FirebaseAuth signs in with this credential; null when it refuses the credential. */
    FirebaseUser user() {
        // A credential class that doesn't override this is always refused at sign-in, unlike
        // Firebase Auth, which checks it with its backend.
        return null;
    }
}
