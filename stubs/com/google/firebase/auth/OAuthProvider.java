// Stand-in for Firebase Auth's OAuthProvider (firebase-auth is not served; sign-in is not
// rebuilt).
package com.google.firebase.auth;

/** Makes credentials of other OAuth providers. */
public class OAuthProvider {
    public static CredentialsBuilder newCredentialBuilder(String providerId) {
        return new CredentialsBuilder();
    }

    /** Builds a credential from the provider's tokens. */
    public static class CredentialsBuilder {
        public CredentialsBuilder setAccessToken(String accessToken) {
            return this;
        }

        public AuthCredential build() {
            return new AuthCredential() {
            };
        }
    }
}
