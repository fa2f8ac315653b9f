/*
 * Subclasses supply the credential and the step taken after sign-in. execute shows the optional
 * dialog, builds the credential, and hands the sign-in to Firebase. The completion listener is
 * registered with the activity, so Firebase removes it when the activity stops.
 */
package com.pelneto.social.login;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.pelneto.util.StringUtils;

/**
 * Signs in with the credential of a social network, given the tokens its sign-in page returned,
 * optionally behind a progress dialog. A refused sign-in is shown to the user; a granted one is
 * handed to {@link #onSignedIn}.
 */
public abstract class SocialLoginTask {
    protected final Activity activity;
    /**
     * Off by default; it must be set before execute to have any effect.
     */
    private boolean showProgress;
    private ProgressDialog progress;

    protected SocialLoginTask(Activity activity) {
        this.activity = activity;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /** The credential the sign-in page's tokens make. */
    protected abstract AuthCredential credential();

    /** What the app does once signed in. */
    protected abstract void onSignedIn();

    public void execute() {
        if (showProgress) {
            // Indeterminate and not cancelable, so the user cannot dismiss it while the sign-in
            // runs.
            progress = ProgressDialog.show(activity, null, "Signing in...", true, false);
        }
        FirebaseAuth.getInstance().signInWithCredential(credential()).addOnCompleteListener(activity, task -> {
            // Null when no dialog was shown; a dialog is always closed before either outcome is
            // handled.
            if (progress != null) {
                progress.dismiss();
            }
            if (task.isSuccessful()) {
                onSignedIn();
            } else {
                StringUtils.showToast(activity, "Sign in failed, please try again");
            }
        });
    }
}
