/*
 * Saves one or more articles in a single POST to api/v2/authors/articles/save. onPreExecute turns
 * each non-null FeedItem into the same keyed JSON object the publish task uses, collects them in a
 * "d" array and builds the request. doInBackground sends the request on the shared client, records
 * the status code and parses the reply as JSON. Unlike publishing, an error inside one article
 * does not stop the batch: the object built so far is still added.
 */
package com.pelneto.account;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.Application;
import com.pelneto.data.FeedItem;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveArticlesTask extends AsyncTask<Void, Void, JSONObject> {

    /**
     * Raw list that is read as FeedItem elements in onPreExecute.
     */
    private List articles;
    private Request request;
    private int responseCode;

    /**
     * A single article, even a null one, is wrapped in a new one-element list; a null entry is
     * skipped in onPreExecute.
     */
    public SaveArticlesTask(FeedItem article, long requestId) {
        super();
        articles = new LinkedList();
        articles.add(article);
    }

    public SaveArticlesTask(List articles, long requestId) {
        super();
        // The caller's list is kept by reference, so changes made before onPreExecute runs are
        // included in the request.
        this.articles = articles;
    }

    @Override
    protected void onPreExecute() {
        if (isCancelled()) return;

        MediaType jsonType = MediaType.parse("text/plain");

        JSONObject json = null;

        // When StringUtils.isEmpty reports the list as empty, json stays null and no request is
        // built.
        if (!StringUtils.isEmpty(articles)) {
            JSONArray artArray = new JSONArray();
            String stringValue;
            for (FeedItem article : (List<FeedItem>) articles) {
                JSONObject artObj;
                if (article == null) {
                    artObj = null;
                } else {
                    // The object is created before its try block, so a throw part way through,
                    // such as invalid card JSON, still leaves a partly filled object that gets
                    // added.
                    artObj = new JSONObject();
                    try {
                        stringValue = article.getItemId();
                        if (!TextUtils.isEmpty(stringValue)) {
                            artObj.put("aId", stringValue);
                        }
                        stringValue = article.getTitle();
                        if (!TextUtils.isEmpty(stringValue)) {
                            artObj.put("aTY", stringValue);
                        }
                        stringValue = article.getImageUrl();
                        if (!TextUtils.isEmpty(stringValue)) {
                            artObj.put("aIMG", stringValue);
                        }
                        stringValue = article.getCategory();
                        if (!TextUtils.isEmpty(stringValue)) {
                            artObj.put("acat", stringValue);
                        }
                        stringValue = article.getLocation();
                        if (!TextUtils.isEmpty(stringValue)) {
                            artObj.put("aloc", stringValue);
                        }
                        artObj.put("aIMGW", article.getImageWidth());
                        artObj.put("aIMGH", article.getImageHeight());
                        stringValue = article.getDescription();
                        if (!TextUtils.isEmpty(stringValue)) {
                            artObj.put("aD", stringValue);
                        }
                        stringValue = article.getText();
                        if (!TextUtils.isEmpty(stringValue)) {
                            artObj.put("aT", stringValue);
                        }
                        stringValue = article.getCardJson();
                        if (!TextUtils.isEmpty(stringValue)) {
                            JSONObject cardJson = new JSONObject(stringValue);
                            artObj.put("aCJ", cardJson);
                        }
                        artObj.put("aL", article.getLanguage().getLanguageCode());
                        artObj.put("aLST", article.getLastShownTime());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Only null articles are dropped, for example [a, null, b] gives a "d" array of
                // two objects; a list of nulls still sends an empty "d" array.
                if (artObj == null) continue;
                try {
                    artArray.put(artObj);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            json = new JSONObject();
            try {
                json.put("d", artArray);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Reached with null only when the article list was empty.
        if (json == null) {
            Log.d("SaveArticlesTask", "Request JSON for save article request is null");
            return;
        }

        RequestBody body = RequestBody.create(jsonType, json.toString());
        String url = AppContext.getInstance()
                .appendPath("api")
                .appendPath("v2")
                .appendPath("authors")
                .appendPath("articles")
                .appendPath("save")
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
        // Returns null without a call when cancelled or when no request was built.
        if (isCancelled() || request == null) return null;
        JSONObject result = null;
        OkHttpClient client = HttpClient.getClient();
        try {
            Response response = client.newCall(request).execute();
            // Recorded before the body is read; it stays 0 when the call throws.
            responseCode = response.code();
            String responseBody = response.body().string();
            Log.d("SaveArticlesTask",
                    String.format("Save Article StatusCode = %s, Response = %s",
                            responseCode, responseBody));
            // A reply that is not a JSON object throws here and leaves the result null.
            result = new JSONObject(responseBody);
            response.body().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
