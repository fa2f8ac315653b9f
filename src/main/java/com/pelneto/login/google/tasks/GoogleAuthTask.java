/*
 * doInBackground fetches a token for the account, or returns whatever exception stopped it, as a
 * single Object. onPostExecute branches on that object's type. The token itself is never passed
 * on: SessionLoginTask gets the provider "google" and the account name.
 */
package com.pelneto.login.google.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.pelneto.activities.SigninActivity;
import com.pelneto.login.SessionLoginTask;

import java.io.IOException;

/**
 * Signs in with the Google account the user picked: asks Google's services for the account's
 * token. With a token the app's session for that account starts (SessionLoginTask); a consent
 * Google still needs, a refusal or an error goes back to the screen with this task's id.
 */
public class GoogleAuthTask extends AsyncTask<Void, Void, Object> {
    /**
     * Passed to getToken unchanged as the scope string.
     */
    static final String SCOPE = "oauth2:profile email";
    /**
     * Handed to the screen with the recoverable exception, so it can match the result that comes
     * back.
     */
    static final int RECOVERY_REQUEST_CODE = 1002;

    /**
     * Sent with every callback call so the screen can match results to this task.
     */
    final long taskId;
    final GoogleAuthCallback callback;
    final String accountName;
    final String screenName;

    public GoogleAuthTask(long taskId, GoogleAuthCallback callback, String accountName, String screenName) {
        this.taskId = taskId;
        this.callback = callback;
        this.accountName = accountName;
        this.screenName = screenName;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // When the host is already gone the token request is skipped and null is returned.
        Activity activity = callback.getHostActivity(taskId);
        if (activity == null) {
            return null;
        }
        try {
            // getToken blocks on the network, which is why it runs here and not on the main
            // thread.
            return GoogleAuthUtil.getToken(activity, accountName, SCOPE);
        } catch (UserRecoverableAuthException e) {
            // Exceptions are returned rather than thrown, so onPostExecute can tell them apart;
            // UserRecoverableAuthException extends GoogleAuthException and must be caught first.
            return e;
        } catch (GoogleAuthException e) {
            return e;
        } catch (IOException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // The host is read again because the screen may have gone while the token was fetched.
        Activity activity = callback.getHostActivity(taskId);
        if (activity == null) {
            return;
        }
        if (result instanceof String) {
            // The sign-in screen closes once signed in; the home screen, the other host, stays.
            new SessionLoginTask(activity, "google", accountName, screenName, activity instanceof SigninActivity).start();
        } else if (result instanceof UserRecoverableAuthException) {
            // The screen opens Google's consent screen from this exception.
            callback.onAuthRecoverable(taskId, (UserRecoverableAuthException) result, RECOVERY_REQUEST_CODE);
        } else if (result instanceof GoogleAuthException) {
            callback.onGoogleAuthFailed(taskId);
        } else {
            // Reached for an IOException, and also for a null result when the host was missing
            // earlier but is present now.
            callback.onAuthError(taskId);
        }
    }
}
