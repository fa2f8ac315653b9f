// Stand-in for Firebase Auth's AuthResult (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

/** The outcome of a sign-in. */
public interface AuthResult {
}
