/*
 * Receives SignOutTask's three callbacks. showProgress opens a non-cancelable indeterminate dialog
 * and keeps it in progress, and both outcome callbacks dismiss that same dialog, so showProgress
 * must come first.
 */
package com.pelneto.tasks;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelneto.comments.SessionManager;
import com.pelneto.feed.SettingsFragment;
import com.pelneto.util.StringUtils;

/**
 * What a sign-out started from settings shows: a progress dialog while SignOutTask runs; once the
 * server has signed out, the app signs out (SessionManager.signOut) and the activity's settings
 * show their signed-out rows; a failure is shown as a toast.
 */
public class SignOutListener implements ApiClient.ArticleCallback {
    private final Activity activity;
    private ProgressDialog progress;

    public SignOutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showProgress(String message) {
        progress = ProgressDialog.show(activity, null, message, true, false);
    }

    @Override
    public void onSignedOut() {
        progress.dismiss();
        // The app's session is cleared before the settings rows are refreshed, so they read the
        // signed-out state.
        SessionManager.getInstance().signOut();
        if (activity instanceof FragmentActivity) {
            // Only fragments currently added to the activity's support FragmentManager are
            // refreshed; an activity that is not a FragmentActivity skips the refresh.
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SettingsFragment) {
                    ((SettingsFragment) fragment).updateProfileSection();
                }
            }
        }
    }

    @Override
    public void showError(String message) {
        progress.dismiss();
        StringUtils.showToast(activity, message);
    }
}
