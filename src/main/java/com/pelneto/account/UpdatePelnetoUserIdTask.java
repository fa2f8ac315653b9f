/*
 * Posts a requested user id and its confirmation to api/updatevzuid and reports the result through
 * PelnetoUserIdCallback. The request is built in onPreExecute, executed in doInBackground with the
 * shared OkHttp client, and read in onPostExecute from the vUUS flag, the vUUSC code and an
 * optional vUUST token in the reply body. On failure the token is passed to the callback, or null
 * when the reply has none.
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

public class UpdatePelnetoUserIdTask extends AsyncTask<Void, Void, JSONObject> {

    private String vuId;
    private String cVuId;

    private Request request;
    private PelnetoUserIdCallback callback;
    /**
     * HTTP status of the call, used only in the log; onPostExecute reports vUUSC from the body
     * through a local of the same name.
     */
    private int statusCode;
    private long requestId;

    public UpdatePelnetoUserIdTask(String vuId, String cVuId, PelnetoUserIdCallback callback, long requestId) {
        this.vuId = vuId;
        this.cVuId = cVuId;

        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    protected void onPreExecute() {
        // Leaving request null makes doInBackground return null without sending.
        if (isCancelled()) return;

        String url = AppContext.getBaseUrlBuilder().appendPath("api").appendPath("updatevzuid")
                .build().toString();

        // cVuId goes alongside vuId with no comparison made here.
        FormBody body = new FormBody.Builder()
                .add("vuId", this.vuId)
                .add("cVuId", this.cVuId)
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

            Log.d("UpdatePelnetoUserIdTask", String.format("UpdatePelnetoUserId StatusCode = %s, Response = %s", this.statusCode, responseString));

            // A reply that is not a JSON object throws here and yields null, which becomes failure
            // code 90 with no token.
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
        this.callback.onUserIdUpdateCancelled(vuId, requestId);
    }

    @Override
    protected void onPostExecute(JSONObject jResponse) {
        if (jResponse == null) {
            // No parsed body: failure with code 90 and a null token.
            this.callback.onUserIdUpdateFailed(vuId, 90, null, requestId);
            return;
        }

        // Defaults: a missing vUUS means failure and a missing vUUSC means 90, so
        // {"vUUS":false,"vUUSC":5,"vUUST":"x"} fails with 5 and token "x".
        boolean vuIdUpdateStatus = false;
        int statusCode = 90;
        String vuUpdateToken = null;
        try {
            if (jResponse.has("vUUS")) {
                vuIdUpdateStatus = jResponse.getBoolean("vUUS");
            }
            if (jResponse.has("vUUSC")) {
                statusCode = jResponse.getInt("vUUSC");
            }
            if (jResponse.has("vUUST")) {
                vuUpdateToken = jResponse.getString("vUUST");
            }
        } catch (Exception ignored) {
            // Fields are read in the order vUUS, vUUSC, vUUST, and those read before the exception
            // keep their values.
            Log.d("UpdatePelnetoUserIdTask", "Error in parsing UpdatePelnetoUserId response");
            ignored.printStackTrace();
        }

        // On success any token in the reply is not passed on.
        if (vuIdUpdateStatus) {
            this.callback.onUserIdUpdated(vuId, requestId);
        } else {
            this.callback.onUserIdUpdateFailed(vuId, statusCode, vuUpdateToken, requestId);
        }
    }
}
