/*
 * Builds full URLs from AppContext's scheme-and-host builder: the root used for media, and the
 * author endpoints for sign-in, sign-out, number verification and social account linking, all
 * under api/v2/authors.
 */
package com.pelneto.util;

/**
 * Addresses on the API host that are opened or called as whole URLs.
 */
public class ApiUrls {

    /** The API host's root, ending in "/"; media paths are appended to it. */
    public static String getBaseUrl() {
        return AppContext.newUriBuilder().appendPath("").build().toString();
    }

    public static String getImageBaseUrl() {
        return getBaseUrl();
    }

    public static String signInUrl() {
        return authorsUrl("signin");
    }

    public static String signOutUrl() {
        return authorsUrl("signout");
    }

    public static String getVerifyNumberUrl() {
        return authorsUrl("verify");
    }

    public static String getTwitterLinkUrl() {
        return authorsUrl("link", "twitter");
    }

    public static String getInstagramLinkUrl() {
        return authorsUrl("link", "instagram");
    }

    /**
     * Each segment is appended in order as its own encoded path part, so ("link", "twitter") gives
     * the host followed by /api/v2/authors/link/twitter.
     */
    private static String authorsUrl(String... segments) {
        android.net.Uri.Builder builder = AppContext.newUriBuilder().appendPath("api").appendPath("v2").appendPath("authors");
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder.build().toString();
    }
}
