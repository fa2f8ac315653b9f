/*
 * Sends a delete request for one article on a background thread. onPreExecute runs first on the UI
 * thread and builds a POST to api/v2/authors/articles/delete, with the body {"d":[{"aId": id}]}
 * stored in the request field. doInBackground then runs that request on the shared client, records
 * the status code and parses the reply as JSON, which becomes the task's result.
 */
package com.pelneto.account;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.Application;
import com.pelneto.data.FeedItem;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.AppContext;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteArticleTask extends AsyncTask<Void, Void, JSONObject> {

    private FeedItem article;
    /**
     * Set only at the end of onPreExecute; stays null when the article is null or building the
     * body JSON threw, and doInBackground then returns null without a call.
     */
    private Request request;
    private int responseCode;

    public DeleteArticleTask(FeedItem article, long requestId) {
        super();
        this.article = article;
    }

    @Override
    protected void onPreExecute() {
        if (isCancelled()) return;

        MediaType jsonType = MediaType.parse("text/plain");

        JSONObject json = null;

        if (article != null) {
            try {
                JSONObject artObj = new JSONObject();
                String stringValue = article.getItemId();
                // A null or empty item id leaves "aId" out, so the array holds one empty object
                // and the request is still sent.
                if (!TextUtils.isEmpty(stringValue)) {
                    artObj.put("aId", stringValue);
                }
                JSONArray artArray = new JSONArray();
                artArray.put(artObj);
                json = new JSONObject();
                json.put("d", artArray);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The JSON is null only when the article was null or one of the puts above threw.
        if (json == null) {
            Log.d("DeleteArticleTask", "Request JSON for delete article request is null");
            return;
        }

        RequestBody body = RequestBody.create(jsonType, json.toString());
        String url = AppContext.getInstance()
                .appendPath("api")
                .appendPath("v2")
                .appendPath("authors")
                .appendPath("articles")
                .appendPath("delete")
                .build().toString();

        request = new Request.Builder()
                .addHeader("User-Agent", Application.getUserAgent())
                .addHeader("Cookie", AppContext.getCookie())
                .url(url)
                .post(body)
                .build();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // A task cancelled before or during onPreExecute, or one whose request was never built,
        // makes no network call.
        if (isCancelled() || request == null) return null;
        JSONObject result = null;
        OkHttpClient client = HttpClient.getClient();
        try {
            Response response = client.newCall(request).execute();
            // The status code is kept before the body is read, so it is set even when the body is
            // not valid JSON.
            responseCode = response.code();
            String responseBody = response.body().string();
            Log.d("DeleteArticleTask",
                    String.format("Delete Article StatusCode = %s, Response = %s",
                            responseCode, responseBody));
            // A reply that is not a JSON object throws here; the exception is printed and the
            // result stays null.
            result = new JSONObject(responseBody);
            response.body().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
