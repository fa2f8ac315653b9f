// Stand-in for Firebase Auth's AuthCredential (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

/** A sign-in credential of one provider. */
public abstract class AuthCredential {
}
