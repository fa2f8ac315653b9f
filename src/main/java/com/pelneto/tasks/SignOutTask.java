/*
 * Signs the user out with a POST to the sign-out URL when the network is connected. On status 200
 * it stores the PLAY_SESSION value from the response as the profile cookie in preferences and the
 * session manager. The ArticleCallback sees progress before the request, then either onSignedOut
 * or an error message.
 */
package com.pelneto.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.pelneto.comments.SessionManager;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.NetworkManager;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.ApiUrls;
import com.pelneto.util.Preferences;

import org.json.JSONObject;

public class SignOutTask extends AsyncTask {
    /**
     * Because instance is null, create returns a new task on every call.
     */
    private static final SignOutTask instance = null;

    private SignOutTask(Context context, ApiClient.ArticleCallback listener) {
        this.context = context;
        this.listener = listener;
        preferences = Preferences.getInstance();
    }

    ApiClient.ArticleCallback listener;
    Context context;
    Preferences preferences;

    public static SignOutTask create(Context context, ApiClient.ArticleCallback listener) {
        return instance == null ? new SignOutTask(context, listener) : instance;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        NameCount resp = null;
        try {
            final NetworkManager nm = NetworkManager.getInstance(context);
            // When offline no request is made, resp stays null, and the listener is shown the
            // error.
            if (nm.isConnected()) {
                String serverURL = ApiUrls.signOutUrl();
                RequestConfig config = new RequestConfig();
                config.setUrl(serverURL);
                config.setMethod("POST");
                resp = HttpClient.getInstance().execute(config);
                if (resp != null && resp.getCount() == 200) {
                    JSONObject json = new JSONObject(resp.getName());
                    json = json.getJSONObject("data");
                    // A value abc becomes PLAY_SESSION="abc"; and is stored in both places.
                    String str = "PLAY_SESSION=\"" + json.getString("PLAY_SESSION") + "\";";
                    preferences.putString("profileCookie", str);
                    SessionManager.getInstance().setCookie(context, str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the 200 body fails to parse, the exception is caught, but the 200 response is still
        // returned, so the listener reports sign-out without the cookie having been updated.
        return resp;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) listener.showProgress("Signing out");
    }

    @Override
    protected void onPostExecute(Object o) {
        final NameCount resp = (NameCount) o;
        if (listener != null) {
            // Any non-200 status, or no response at all, is reported as a failure.
            if (resp != null && resp.getCount() == 200) {
                if (resp.getCount() == 200) {
                    listener.onSignedOut();
                }
            } else {
                listener.showError("Signout failed, please retry");
            }
        }
    }
}
