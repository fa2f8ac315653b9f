/*
 * Downloads articles for one author: onPreExecute builds a GET request, doInBackground executes
 * it, and onPostExecute passes the HTTP status and parsed JSON to the listener. The request field
 * links the first two steps. When input is missing, onPreExecute returns early, request stays
 * null, and doInBackground returns null without a network call. On cancellation, onSyncFailed is
 * called with the same request tag.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.Application;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class FetchArticlesTask extends AsyncTask<Void,Void,JSONObject> {
    private String TAG = "DownloadArticlesTask";
    private ActionListener callback;
    private String authorId;
    private List articleIds , relatedArticleIds;
    private Request request;
    /**
     * Stays 0 when no response arrives, and the listener then receives 0.
     */
    private int statusCode;
    /**
     * Passed back in both callbacks so the caller can match a reply to its request.
     */
    private long requestTag;



    public FetchArticlesTask(String authorId, List articleIds, List relatedArticleIds, ActionListener callback, long requestTag){
        this.authorId = authorId;
        this.articleIds = articleIds;
        this.relatedArticleIds = relatedArticleIds;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    protected void onPreExecute() {
        if (isCancelled()){
            return;
        }

        if (TextUtils.isEmpty(authorId)){
            Log.d(TAG, "AuthorId not provided!");
            return;
        }
        // Returns early only when both lists are empty; either one alone is enough to build a
        // request.
        if (StringUtils.isEmpty(articleIds) && StringUtils.isEmpty(relatedArticleIds)){
            Log.d(TAG, "No ArticleIds given to download articles for!");
            return;
        }

        // building url
        Uri.Builder uriBuilder = AppContext.getBaseUriBuilder().appendPath("api")
                .appendPath("v2")
                .appendPath("authors")
                .appendPath("articles")
                .appendPath("get")
                .appendQueryParameter("aNI", authorId);

        // Each non-empty id becomes a repeated "aId" parameter. For example, ["x", "", "y"] gives
        // aId=x&aId=y. Related ids follow as repeated "mAId".
        if (StringUtils.isNotEmpty(articleIds)){
            for (Object articleId : articleIds){
                if (TextUtils.isEmpty((String) articleId)) continue;

                uriBuilder.appendQueryParameter("aId", (String) articleId);
            }
        }

        if (StringUtils.isNotEmpty(relatedArticleIds)){
            for (Object articleId : relatedArticleIds){
                if (TextUtils.isEmpty((String) articleId)) continue;

                uriBuilder.appendQueryParameter("mAId", (String) articleId);
            }
        }

        String url = uriBuilder.build().toString();

        // No method is set, so OkHttp's builder sends a GET.
        request = new Request.Builder()
                .addHeader("User-Agent", Application.getUserAgent())
                .addHeader("Cookie", AppContext.getCookie())
                .url(url)
                .build();
    }


    @Override
    protected JSONObject doInBackground(Void... params) {
        if (isCancelled() || request==null){
            return null;
        }

        JSONObject result = null;

        OkHttpClient httpClient = HttpClient.getClient();

        try {
            Response response = httpClient.newCall(request).execute();
            statusCode = response.code();
            String responseStr = response.body().string();
            Log.d(TAG, String.format("Download Articles StatusCode = %s, Response = %s" , statusCode, responseStr));
            // A body that is not a JSON object throws here and leaves result null, while
            // statusCode already holds the received code.
            result = new JSONObject(responseStr);
            response.body().close();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onPostExecute(JSONObject response) {
        // The lists are passed related ids first, then article ids, matching the listener's
        // parameter order.
        callback.onArticlesFetched(statusCode, response, relatedArticleIds, articleIds, requestTag);
    }

    @Override
    protected void onCancelled(JSONObject response) {
        // Runs instead of onPostExecute once the task is cancelled, so only one of the two
        // callbacks fires.
        callback.onSyncFailed(requestTag);
    }
}
