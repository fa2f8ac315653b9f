/*
 * Builds a generic OAuth credential for the provider id "instagram.com" from the access token
 * alone. On success it does not start a session. It sets a result carrying the magazine id and the
 * Instagram user id, then closes the activity.
 */
package com.pelneto.social.login.instagram;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.OAuthProvider;
import com.pelneto.social.login.SocialLoginTask;

/**
 * Links the Instagram account whose token the sign-in page returned to a magazine: once it signs
 * in, the sign-in screen returns OK with the magazine id and the Instagram id.
 */
public class InstagramLoginTask extends SocialLoginTask {
    final String accessToken;
    final String userId;
    final String tokenSecret;
    final String magazineId;

    public InstagramLoginTask(Activity activity, String accessToken, String userId, String tokenSecret,
                              String magazineId, Object callback) {
        super(activity);
        this.accessToken = accessToken;
        this.userId = userId;
        this.tokenSecret = tokenSecret;
        this.magazineId = magazineId;
    }

    @Override
    protected AuthCredential credential() {
        return OAuthProvider.newCredentialBuilder("instagram.com").setAccessToken(accessToken).build();
    }

    @Override
    protected void onSignedIn() {
        Intent data = new Intent();
        // The keys "mID" and "network_id" carry the magazine id and the user id back to the screen
        // that started this activity.
        data.putExtra("mID", magazineId);
        data.putExtra("network_id", userId);
        activity.setResult(Activity.RESULT_OK, data);
        // The result is set before finishing, so the caller receives it when the activity closes.
        activity.finish();
    }
}
