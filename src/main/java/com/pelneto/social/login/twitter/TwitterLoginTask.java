/*
 * Builds the same token-plus-secret credential as the Twitter link task, but success starts an app
 * session instead of returning a result.
 */
package com.pelneto.social.login.twitter;

import android.app.Activity;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.TwitterAuthProvider;
import com.pelneto.login.SessionLoginTask;
import com.pelneto.social.login.SocialLoginTask;

/**
 * Signs in with the Twitter account whose token and secret the sign-in page returned; once
 * signed in, the app's session for that account starts (SessionLoginTask) and the sign-in
 * screen closes.
 */
public class TwitterLoginTask extends SocialLoginTask {
    final String accessToken;
    final String userId;
    final String tokenSecret;

    public TwitterLoginTask(Activity activity, String accessToken, String userId, String tokenSecret, Object callback) {
        super(activity);
        this.accessToken = accessToken;
        this.userId = userId;
        this.tokenSecret = tokenSecret;
    }

    @Override
    protected AuthCredential credential() {
        return TwitterAuthProvider.getCredential(accessToken, tokenSecret);
    }

    @Override
    protected void onSignedIn() {
        // The session starts with the provider name "twitter", the Twitter user id, and the action
        // "signin".
        new SessionLoginTask(activity, "twitter", userId, "signin", true).start();
    }
}
