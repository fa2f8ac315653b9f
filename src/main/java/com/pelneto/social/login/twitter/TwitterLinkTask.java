/*
 * Builds a Twitter credential from the access token and its secret. On success it does not start a
 * session. It sets a result carrying the magazine id and the Twitter user id, then closes the
 * activity.
 */
package com.pelneto.social.login.twitter;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.TwitterAuthProvider;
import com.pelneto.social.login.SocialLoginTask;

/**
 * Links a Twitter account to a magazine: once the account signs in, the sign-in screen returns OK
 * with the magazine id and the Twitter id, and the magazine screen reloads its linked accounts.
 */
public class TwitterLinkTask extends SocialLoginTask {
    final String accessToken;
    final String userId;
    final String tokenSecret;
    final String magazineId;

    public TwitterLinkTask(Activity activity, String accessToken, String userId, String tokenSecret,
                           String magazineId, Object callback) {
        super(activity);
        this.accessToken = accessToken;
        this.userId = userId;
        this.tokenSecret = tokenSecret;
        this.magazineId = magazineId;
    }

    @Override
    protected AuthCredential credential() {
        // The Twitter provider takes both the token and its secret; neither alone makes a
        // credential.
        return TwitterAuthProvider.getCredential(accessToken, tokenSecret);
    }

    @Override
    protected void onSignedIn() {
        Intent data = new Intent();
        data.putExtra("mID", magazineId);
        data.putExtra("network_id", userId);
        // Uses the same result keys as the Instagram link task, with the result set before
        // finishing.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
