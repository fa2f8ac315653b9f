// Stand-in for Firebase Auth's OAuthProvider (firebase-auth is not served; sign-in is not
// rebuilt).
package com.google.firebase.auth;

/** Makes credentials of other OAuth providers. */
public class OAuthProvider {
    public static CredentialsBuilder newCredentialBuilder(String providerId) {
        // The provider id is dropped, while Firebase Auth's builder keeps it as the built
        // credential's provider.
        return new CredentialsBuilder();
    }

    /** Builds a credential from the provider's access token. */
    public static class CredentialsBuilder {
        private String accessToken;

        public CredentialsBuilder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public AuthCredential build() {
            final String token = accessToken;
            return new AuthCredential() {
                @Override
                FirebaseUser user() {
                    return token == null || token.isEmpty() ? null : new FirebaseUser(null);
                }
            };
        }
    }
}
