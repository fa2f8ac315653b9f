/*
 * Uploads a snapshot of the given feed items to the articles sync endpoint and hands the JSON
 * reply to the caller. onPreExecute builds the whole OkHttp request on the UI thread, and
 * doInBackground only executes it, so the request field is the state passed between them. The HTTP
 * status code is stored in a field during the call and read back in onPostExecute along with the
 * parsed body.
 */
package com.pelneto.account;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.Application;
import com.pelneto.data.FeedItem;
import com.pelneto.executors.HttpClient;
import com.pelneto.feed.MyStoriesFragment;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncArticlesTask extends AsyncTask<Void, Void, JSONObject> {

    /**
     * Raw list; each element is cast to FeedItem when the body is built.
     */
    private List articles;
    private ArticleTaskMarker callback;

    private Request request;
    /**
     * Stays 0 if the call throws before a response arrives.
     */
    private int statusCode;
    private long requestId;

    public SyncArticlesTask(List articles, ArticleTaskMarker callback, long requestId) {
        this.articles = articles;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    protected void onPreExecute() {
        // Returning here leaves request null, so doInBackground sends nothing and returns null.
        if (isCancelled()) return;

        MediaType mediaType = MediaType.parse("text/plain");

        JSONArray jsArticleIdsArr = new JSONArray();

        // When isNotEmpty rejects the list, the body is still sent, with an empty array under d.
        if (StringUtils.isNotEmpty(this.articles)) {
                FeedItem feedItem;
                for (Object feedItemObject : this.articles) {
                    feedItem = (FeedItem) feedItemObject;
                    // Each item becomes an object with aId, aD and aLST; aId and aD are left out
                    // when empty, while aLST is always set, e.g. an item with id "7" and no
                    // description gives {"aId":"7","aLST":t}.
                    JSONObject jsArticle = new JSONObject();
                    try {
                        if (!TextUtils.isEmpty(feedItem.getItemId())) {
                            jsArticle.put("aId", feedItem.getItemId());
                        }
                        if (!TextUtils.isEmpty(feedItem.getDescription())) {
                            jsArticle.put("aD", feedItem.getDescription());
                        }
                        jsArticle.put("aLST", feedItem.getLastShownTime());
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                    try {
                        jsArticleIdsArr.put(jsArticle);
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
        }

        JSONObject jsAuthorSync = new JSONObject();
        try {
            jsAuthorSync.put("d", jsArticleIdsArr);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        // The JSON text is sent with a text/plain media type.
        RequestBody body = RequestBody.create(mediaType, jsAuthorSync.toString());

        String url = AppContext.getBaseUrlBuilder().appendPath("api").appendPath("v2")
                .appendPath("authors").appendPath("articles").appendPath("sync")
                .build().toString();

        // User agent and current cookie are read when the request is built, on the UI thread.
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
            // A reply that is not a JSON object throws at the next step, so null is returned while
            // statusCode keeps the HTTP code.
            String responseString = response.body().string();

            Log.d("SyncArticlesQueryTask", String.format("Sync Article StatusCode = %s, Response = %s", this.statusCode, responseString));

            jsResponseObj = new JSONObject(responseString);

            response.body().close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsResponseObj;
    }

    /**
     * The callback must be a MyStoriesFragment; any other ArticleTaskMarker makes this cast throw
     * ClassCastException.
     */
    @Override
    protected void onCancelled(JSONObject jsonObject) {
        ((MyStoriesFragment) this.callback).onSyncCancelled(requestId);
    }

    /**
     * jsonObject may be null after a network or parse failure; statusCode goes with it so the
     * receiver can tell the cases apart.
     */
    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        ((MyStoriesFragment) this.callback).onSyncResponse(statusCode, jsonObject, requestId);
    }
}
