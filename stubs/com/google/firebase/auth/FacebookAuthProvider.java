// Stand-in for Firebase Auth's FacebookAuthProvider (firebase-auth is not served; sign-in is not
// rebuilt).
package com.google.firebase.auth;

/** Makes facebook.com credentials from a Facebook access token. */
public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        // A null or empty token is taken here and refused only at sign-in, while Firebase Auth's
        // credential constructor throws on it.
        return new FacebookAuthCredential(accessToken);
    }
}
