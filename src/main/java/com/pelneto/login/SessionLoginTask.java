/*
 * doInBackground sends a POST built from the provider and account and returns the response's
 * "data" object as a JSON string, or null on any failure. onPostExecute runs on the main thread
 * and either shows a failure toast or stores the string and hands off to MiscUtils.
 */
package com.pelneto.login;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.media.session.MiscUtils;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.ApiUrls;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts the app's session once a sign-in provider (phone, Google, Facebook, Twitter) has signed
 * the user in: asks the backend to sign in the provider's account, stores the session it answers
 * (the user and its PLAY_SESSION) where MiscUtils.handleSessionLogin reads it, then calls it,
 * closing the screen when asked. A refused or failed request says so and leaves the app as it was.
 */
public class SessionLoginTask extends AsyncTask<Void, Void, String> {
    final Activity activity;
    final String provider;
    final String account;
    /**
     * Not sent to the server; passed through to handleSessionLogin.
     */
    final String screenName;
    /**
     * Passed through to handleSessionLogin unchanged.
     */
    final boolean closeScreen;

    public SessionLoginTask(Activity activity, String provider, String account, String screenName, boolean closeScreen) {
        this.activity = activity;
        this.provider = provider;
        this.account = account;
        this.screenName = screenName;
        this.closeScreen = closeScreen;
    }

    /** Runs the task on the app's network executor. */
    public SessionLoginTask start() {
        // start returns this, so a caller can keep a handle on the running task.
        HttpClient.init();
        executeOnExecutor(HttpClient.executor);
        return this;
    }

    @Override
    protected String doInBackground(Void... params) {
        RequestConfig config = new RequestConfig();
        // Uri.Builder encodes the values, so an account such as "a b" is sent as "a%20b".
        config.setUrl(Uri.parse(ApiUrls.signInUrl()).buildUpon()
                .appendQueryParameter("provider", provider)
                .appendQueryParameter("account", account)
                .build().toString());
        config.setMethod("POST");
        NameCount resp = HttpClient.getInstance().execute(config);
        // No response or any status other than 200 counts as failure, and the null makes
        // onPostExecute show the toast.
        if (resp == null || resp.getCount() != 200) {
            return null;
        }
        try {
            // A body that is not JSON or has no "data" object throws JSONException and also ends
            // in null.
            return new JSONObject(resp.getName()).getJSONObject("data").toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String session) {
        if (session == null) {
            StringUtils.showToast(activity, "Sign in failed, please try again");
            return;
        }
        // The save must come first, because handleSessionLogin reads the stored session.
        Preferences.getInstance().saveSession(session);
        MiscUtils.handleSessionLogin(activity, provider, screenName, closeScreen);
    }
}
