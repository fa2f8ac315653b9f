/*
 * Both sign-in paths come back through onActivityResult: request code 1000 returns the picked
 * Google account and starts a GoogleAuthTask, and 2111 returns from the number screen and starts
 * SessionLoginTask with the phone number. The Google task reports through GoogleAuthCallback, and
 * every callback carries the task's id so the screen can ignore tasks it has replaced.
 */
package com.pelneto.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.celebplus.R;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.firebase.auth.FirebaseAuth;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.executors.HttpClient;
import com.pelneto.login.SessionLoginTask;
import com.pelneto.login.google.tasks.GoogleAuthCallback;
import com.pelneto.login.google.tasks.GoogleAuthTask;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

/**
 * The sign-in screen. It offers the ways whose tasks exist: a Google account, picked and then
 * signed in by GoogleAuthTask, and a mobile number, verified by NumberLoginActivity. Once either
 * has signed the user in, the app's session for that account comes from the backend
 * (SessionLoginTask), and the screen closes with result 2000, which its caller reads as signed in.
 */
public class SigninActivity extends SlideInActivity implements View.OnClickListener, GoogleAuthCallback {
    /**
     * The running Google sign-in task, if any; it is replaced on each new account pick.
     */
    private GoogleAuthTask task;
    /**
     * Start time of the current task, used as its id; a callback with any other id comes from a
     * replaced task and is ignored.
     */
    private long taskId;

    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, SigninActivity.class), 2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(ResourceUtils.getString(getApplicationContext(), R.string.pref_title_signin));
        findViewById(R.id.google_signin_btn).setOnClickListener(this);
        findViewById(R.id.phone_signin_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.google_signin_btn) {
            // The picker lists only accounts of the Google type; its result comes back to
            // onActivityResult under 1000.
            Intent picker = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
            startActivityForResult(picker, 1000);
        } else if (view.getId() == R.id.phone_signin_btn) {
            startActivityForResult(new Intent(this, NumberLoginActivity.class), 2111);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, missing data or an empty account name starts nothing.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            if (StringUtils.isNotEmpty(accountName)) {
                // A task still running from an earlier pick is cancelled first, and the new id
                // makes any late callback of the old one fall through the id checks.
                if (task != null) {
                    task.cancel(true);
                }
                taskId = System.currentTimeMillis();
                task = new GoogleAuthTask(taskId, this, accountName, AnalyticsScreen.signin.getLabel());
                HttpClient.init();
                task.executeOnExecutor(HttpClient.executor);
            }
        } else if (requestCode == 2111 && resultCode == RESULT_OK) {
            // The number comes from the Firebase user that the number screen signed in, and the
            // backend session is opened for it with the login type "phone".
            String number = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
            new SessionLoginTask(this, "phone", number, AnalyticsScreen.signin.getLabel(), true).start();
        }
    }

    @Override
    public Activity getHostActivity(long id) {
        // Hands the task this screen only while the task is current and the screen is not
        // finishing; otherwise null.
        return id == taskId && !isFinishing() ? this : null;
    }

    @Override
    public void onAuthError(long id) {
        if (id == taskId) {
            // Callbacks may run off the UI thread, so the toast is posted with runOnUiThread.
            runOnUiThread(() -> StringUtils.showToast(this, "Sign in failed, please try again"));
        }
    }

    @Override
    public void onGoogleAuthFailed(long id) {
        onAuthError(id);
    }

    @Override
    public void onAuthRecoverable(long id, UserRecoverableAuthException exception, int requestCode) {
        if (id == taskId) {
            // Starts the exception's own intent, which lets the user resolve the problem, under
            // the request code the task gave.
            runOnUiThread(() -> startActivityForResult(exception.getIntent(), requestCode));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_signin;
    }
}
