/*
 * Calls startActivityForResult with the intent carried by the UserRecoverableAuthException. The
 * stored request code lets HomeActivity tell the consent result apart from its other results.
 */
package com.pelneto.activities;

import com.google.android.gms.auth.UserRecoverableAuthException;

/**
 * Google asks the user to grant access: opens its consent screen, whose result comes back to the
 * home screen with the request code.
 */
class HomeAuthRecoverableRunnable implements Runnable {
    final HomeActivity activity;
    final UserRecoverableAuthException exception;
    final int requestCode;

    HomeAuthRecoverableRunnable(HomeActivity activity, UserRecoverableAuthException exception, int requestCode) {
        this.activity = activity;
        this.exception = exception;
        this.requestCode = requestCode;
    }

    public void run() {
        this.activity.startActivityForResult(this.exception.getIntent(), this.requestCode);
    }
}
