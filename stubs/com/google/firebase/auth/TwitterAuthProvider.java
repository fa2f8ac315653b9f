// Stand-in for Firebase Auth's TwitterAuthProvider (firebase-auth is not served; sign-in is not
// rebuilt).
package com.google.firebase.auth;

/** Makes twitter.com credentials from a Twitter access token and secret. */
public class TwitterAuthProvider {
    public static AuthCredential getCredential(String token, String secret) {
        // A null or empty token or secret is taken here and fails only at sign-in, while Firebase
        // Auth's constructor throws on it.
        return new TwitterAuthCredential(token, secret);
    }
}
