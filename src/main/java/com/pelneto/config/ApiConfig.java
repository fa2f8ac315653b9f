/*
 * A static holder of the backend's scheme and authority, parsed once when the class loads and then
 * used by getBaseUrl, buildUrl and getBuzzUrl; changing the system property after that has no
 * effect.
 */
package com.pelneto.config;

import android.net.Uri;

import com.celebplus.R;
import com.pelneto.Application;
import com.pelneto.data.Post;

/**
 * Where the app's backend is: scheme and authority of every API URL, read once from the system
 * property pelneto.api.url (default http://127.0.0.1:8080, this machine), and the few whole URLs
 * built from them.
 */
public class ApiConfig {

    public static final String scheme;
    public static final String authority;

    static {
        Uri base = Uri.parse(System.getProperty("pelneto.api.url", "http://127.0.0.1:8080"));
        scheme = base.getScheme();
        // The encoded form is kept, and buildUrl passes it back through encodedAuthority, so any
        // percent-escapes are not applied twice.
        authority = base.getEncodedAuthority();
    }

    /**
     * The API's root without a trailing slash, e.g. http://127.0.0.1:8080; paths are appended to
     * it.
     */
    public static String getBaseUrl() {
        return scheme + "://" + authority;
    }

    /**
     * The web page of a story's buzz (the posts about it) in the given language.
     */
    public static String buildUrl(String storyHash, String language) {
        return new Uri.Builder().scheme(scheme).encodedAuthority(authority)
                .appendPath("buzz").appendPath(storyHash)
                .appendQueryParameter("l", language).build().toString();
    }

    public static String getBuzzUrl(Post story) {
        // The post's id serves as the buzz hash.
        return buildUrl(story.getId(), story.getLanguage());
    }

    /**
     * The feed type a FeedKey is made for; feed types are used by their names as they are given.
     */
    public static String resolveType(String key) {
        // Returns the key unchanged.
        return key;
    }

    /**
     * The page a web view shows when there is no connection: the offline message.
     */
    public static String getOfflineHtml() {
        // The offline string resource is put into the markup exactly as it is.
        return "<html><body><p>" + Application.getInstance().getString(R.string.dialog_title_offline) + "</p></body></html>";
    }
}
