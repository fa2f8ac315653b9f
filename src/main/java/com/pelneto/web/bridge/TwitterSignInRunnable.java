/*
 * Completes a sign-in from the user JSON the page passed. It stores the session cookie and raw
 * profile, marks the user logged in, starts a cache cleanup task on the HTTP executor, and closes
 * the activity with a custom transition. The bridge's activity must be a TwitterSigninActivity,
 * since the cast at the start throws otherwise.
 */
package com.pelneto.web.bridge;

import android.os.AsyncTask;

import com.celebplus.R;
import com.pelneto.activities.TwitterSigninActivity;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CacheCleanupTask;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import org.json.JSONObject;

class TwitterSignInRunnable implements Runnable {
    final JsWebBridge bridge;
    final String pelnetoUser;

    TwitterSignInRunnable(JsWebBridge jsWebBridge, String pelnetoUser) {
        this.bridge = jsWebBridge;
        this.pelnetoUser = pelnetoUser;
    }

    @Override
    public void run() {
        TwitterSigninActivity activity = (TwitterSigninActivity) bridge.mActivity;
        // A null user, or the text "undefined" in any case, shows a message and changes no state.
        if (pelnetoUser == null || pelnetoUser.toString().equalsIgnoreCase("undefined")) {
            StringUtils.showMessage(bridge.mActivity, "Veoozuser undefined");
            return;
        }
        try {
            JSONObject j = new JSONObject(pelnetoUser);
            if (j.has("sessionCookie")) {
                // Stored in cookie-header form: a sessionCookie of abc becomes
                // PLAY_SESSION="abc";.
                bridge.preferences.putString("profileCookie", "PLAY_SESSION=\"" + j.getString("sessionCookie") + "\";");
            }
            Preferences.getInstance().putString("profileJson", pelnetoUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the JSON above failed to parse, so the user is marked logged in without a
        // stored cookie or profile.
        bridge.preferences.putBoolean("loggedIn", true);
        AsyncTask task = new CacheCleanupTask();
        HttpClient.init();
        task.executeOnExecutor(HttpClient.executor, new String[0]);
        activity.finish();
        // overridePendingTransition applies to the finish just before it, so it has to come after
        // that call.
        bridge.mActivity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }
}
