/*
 * Posts a new email address and its confirmation as a form to api/updateemail and turns the JSON
 * reply into one of three EmailUpdateCallback calls. onPreExecute builds the request on the UI
 * thread, doInBackground executes it with the shared OkHttp client, and onPostExecute decides
 * success from the eUS flag in the body, not from the HTTP status. A cancelled task calls
 * onEmailUpdateCancelled instead.
 */
package com.pelneto.account;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.Application;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.AppContext;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateEmailTask extends AsyncTask<Void, Void, JSONObject> {

    private String email;
    private String confirmEmail;

    private Request request;
    private EmailUpdateCallback callback;
    /**
     * HTTP status of the call, used only in the log; onPostExecute reports the eUSC code from the
     * body through a local of the same name.
     */
    private int statusCode;
    private long requestId;

    public UpdateEmailTask(String email, String confirmEmail, EmailUpdateCallback callback, long requestId) {
        this.email = email;
        this.confirmEmail = confirmEmail;

        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    protected void onPreExecute() {
        // Leaving request null makes doInBackground return null without sending.
        if (isCancelled()) return;

        String url = AppContext.getBaseUrlBuilder().appendPath("api").appendPath("updateemail")
                .build().toString();

        // The two values are not compared here; both are forwarded to the server.
        FormBody body = new FormBody.Builder()
                .add("email", this.email)
                .add("confirmEmail", this.confirmEmail)
                .build();

        this.request = new Request.Builder()
                .addHeader("User-Agent", Application.getUserAgent())
                .addHeader("Cookie", AppContext.getCookie())
                .url(url)
                .post(body)
                .build();
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        if (isCancelled() || this.request == null) {
            return null;
        }
        JSONObject jsResponseObj = null;

        OkHttpClient client = HttpClient.getClient();

        try {
            Response response = client.newCall(this.request).execute();
            this.statusCode = response.code();
            String responseString = response.body().string();

            Log.d("UpdateEmailTask", String.format("UpdateEmail StatusCode = %s, Response = %s", this.statusCode, responseString));

            // A reply that is not a JSON object throws here and yields null, which onPostExecute
            // reports as failure code 90.
            jsResponseObj = new JSONObject(responseString);

            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsResponseObj;
    }

    @Override
    protected void onCancelled(JSONObject jResponse) {
        // Runs instead of onPostExecute after cancellation; the callback is dereferenced without a
        // null check, so it must be set.
        this.callback.onEmailUpdateCancelled(email, requestId);
    }

    @Override
    protected void onPostExecute(JSONObject jResponse) {
        // A missing or unparsable body fails with code 90.
        if (jResponse == null) {
            this.callback.onEmailUpdateFailed(email, 90, requestId);
            return;
        }

        boolean mailUpdateStatus = false;
        // Defaults: a missing eUS means failure and a missing eUSC means code 90, so
        // {"eUS":false,"eUSC":3} fails with 3 and {} fails with 90.
        int statusCode = 90;
        try {
            if (jResponse.has("eUS")) {
                mailUpdateStatus = jResponse.getBoolean("eUS");
            }
            if (jResponse.has("eUSC")) {
                statusCode = jResponse.getInt("eUSC");
            }
        } catch (Exception ignored) {
            // Values read before the exception keep them, so a true eUS followed by a malformed
            // eUSC still counts as success.
            Log.d("UpdateEmailTask", "Error in parsing UpdateEmail response");
            ignored.printStackTrace();
        }

        if (mailUpdateStatus) {
            this.callback.onEmailUpdated(email, requestId);
        } else {
            this.callback.onEmailUpdateFailed(email, statusCode, requestId);
        }
    }
}
