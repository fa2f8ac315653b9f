/*
 * Only the access token builds the Firebase credential. The user id is kept for the session that
 * starts after sign-in.
 */
package com.pelneto.social.login.facebook;

import android.app.Activity;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.pelneto.login.SessionLoginTask;
import com.pelneto.social.login.SocialLoginTask;

/**
 * Signs in with the Facebook account whose token the sign-in page returned; once signed in, the
 * app's session for that account starts (SessionLoginTask) and the sign-in screen closes.
 */
public class FacebookLoginTask extends SocialLoginTask {
    final String accessToken;
    final String userId;

    public FacebookLoginTask(Activity activity, String accessToken, String userId, Object callback) {
        super(activity);
        this.accessToken = accessToken;
        this.userId = userId;
    }

    @Override
    protected AuthCredential credential() {
        return FacebookAuthProvider.getCredential(accessToken);
    }

    @Override
    protected void onSignedIn() {
        // The session starts with the provider name "facebook", the Facebook user id, and the
        // action "signin".
        new SessionLoginTask(activity, "facebook", userId, "signin", true).start();
    }
}
