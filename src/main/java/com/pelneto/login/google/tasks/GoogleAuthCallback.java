/*
 * Lets GoogleAuthTask reach its screen without holding a reference to it: the task asks for the
 * host by id both before and after its background work. Each failure kind comes back through its
 * own call.
 */
package com.pelneto.login.google.tasks;

import android.app.Activity;

import com.google.android.gms.auth.UserRecoverableAuthException;

/**
 * The screen a Google sign-in reports to. Each call carries the id of the task it comes from, so
 * the screen can drop results of older tasks. Unless overridden (HomeActivity2 leaves them to
 * HomeActivity), getHostActivity answers null and the others do nothing.
 */
public interface GoogleAuthCallback {
    /** The screen the sign-in runs for; null when it is gone. */
    default Activity getHostActivity(long taskId) {
        // A null here makes GoogleAuthTask skip the token request and drop its result.
        return null;
    }

    /** The account could not be read (an error of Google's services). */
    default void onAuthError(long taskId) {
    }

    /** Google refused the sign-in. */
    default void onGoogleAuthFailed(long taskId) {
    }

    /** The user must first grant access on Google's screen, opened with the request code. */
    default void onAuthRecoverable(long taskId, UserRecoverableAuthException exception, int requestCode) {
    }
}
