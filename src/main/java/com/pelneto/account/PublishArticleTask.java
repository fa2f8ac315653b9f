/*
 * Publishes one article on a background thread. onPreExecute turns the FeedItem into a keyed JSON
 * object inside a "d" array, wraps the body in an ArticleRequestBody that reports to this task,
 * and builds a POST to api/v2/authors/articles/publish. doInBackground sends it on the shared
 * client, keeps the status code and parses the reply. onPostExecute or onCancelled then passes
 * that to the PublishListener along with the request id. The two onProgress overloads feed two
 * separate progress callbacks. The static parsePublishResponse and parseArticleLinks turn a reply
 * into a PublishResult with optional detected-language info.
 */
package com.pelneto.account;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.Application;
import com.pelneto.data.FeedItem;
import com.pelneto.executors.ArticleRequestBody;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.ProgressDetailListener;
import com.pelneto.executors.ProgressListener;
import com.pelneto.executors.BodyProgressListener;
import com.pelneto.util.AppContext;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class is used for publishing article.
 */
public class PublishArticleTask extends AsyncTask<Void, Void, JSONObject>
        implements BodyProgressListener, ProgressListener, ProgressDetailListener {

    private FeedItem article;
    private PublishListener listener;
    private long requestId;
    /**
     * Built by onPreExecute; stays null if the article was null or serialising it threw.
     */
    private Request request;
    private int responseCode;
    /**
     * When false, the body carries "aSLC":"1" beside "d"; when true that key is left out.
     */
    private boolean sendNotification;

    public PublishArticleTask(FeedItem article, PublishListener listener, long requestId,
            boolean sendNotification) {
        super();
        this.article = article;
        this.listener = listener;
        this.requestId = requestId;
        this.sendNotification = sendNotification;
    }

    @Override
    protected void onPreExecute() {
        if (isCancelled()) return;

        MediaType jsonType = MediaType.parse("text/plain");

        JSONObject json = null;

        if (article != null) {
            try {
                // Each text field is added only when it is non-empty, so absent fields are missing
                // from the JSON rather than sent as empty strings.
                JSONObject artObj = new JSONObject();
                String stringValue = article.getItemId();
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
                // Image width and height, language code and last-shown time are always written,
                // even when they are zero.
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
                    // The card JSON string is parsed into a nested object. Invalid card JSON
                    // throws, and because json is assigned only after every put, no request is
                    // built.
                    JSONObject cardJson = new JSONObject(stringValue);
                    artObj.put("aCJ", cardJson);
                }
                artObj.put("aL", article.getLanguage().getLanguageCode());
                artObj.put("aLST", article.getLastShownTime());
                JSONArray artArray = new JSONArray();
                artArray.put(artObj);
                json = new JSONObject();
                json.put("d", artArray);
                if (!sendNotification) {
                    json.put("aSLC", "1");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Null when the article was null or any step above threw, in which case the request field
        // stays null.
        if (json == null) {
            Log.d("PublishArticleTask", "Request JSON for publish article request is null");
            return;
        }

        RequestBody body = RequestBody.create(jsonType, json.toString());
        // The wrapper takes the plain JSON body and this task as its progress listener.
        ArticleRequestBody articleRequestBody = new ArticleRequestBody(body, this);
        String url = AppContext.getInstance()
                .appendPath("api")
                .appendPath("v2")
                .appendPath("authors")
                .appendPath("articles")
                .appendPath("publish")
                .build().toString();

        request = new Request.Builder()
                .addHeader("User-Agent", Application.getUserAgent())
                .addHeader("Cookie", AppContext.getCookie())
                .url(url)
                .post(articleRequestBody)
                .build();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        // A cancelled task or a missing request makes no network call and returns null.
        if (isCancelled() || request == null) return null;
        JSONObject result = null;
        // Uses the shared client. The interceptor is not installed, so onProgress(long, long) is only
        // called if something else drives it.
        OkHttpClient client = HttpClient.getClient();
        try {
            Response response = client.newCall(request).execute();
            // Kept before the body is read; it stays 0 if the call itself throws.
            responseCode = response.code();
            String responseBody = response.body().string();
            Log.d("PublishArticleTask",
                    String.format("Publish Article StatusCode = %s, Response = %s",
                            responseCode, responseBody));
            // A non-JSON reply throws here and leaves the result null; parsePublishResponse then
            // reports the generic error.
            result = new JSONObject(responseBody);
            response.body().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // Runs on the UI thread with the recorded status code, which may be 0, and a result that
        // may be null.
        listener.onPublishResult(responseCode, jsonObject, requestId);
    }

    @Override
    protected void onCancelled(JSONObject jsonObject) {
        // Called instead of onPostExecute for a cancelled task.
        listener.onPublishCancelled(requestId);
    }

    @Override
    public void onProgress(long totalReadBytes, long res) {
        // A total of zero or less reports 0% instead of dividing by zero; otherwise, for example,
        // 300 of 1200 bytes gives 25.0.
        if (res <= 0) {
            listener.onPublishProgress(0, requestId);
            return;
        }
        float progress = totalReadBytes * 100 / (float) res;
        listener.onPublishProgress(progress, requestId);
    }

    @Override
    public void onProgress(long totalReadBytes, long res, long resSize, boolean done) {
        // Same percentage rule as the two-argument overload, but reported through
        // onPublishUploadProgress.
        float progress = 0;
        if (res > 0) {
            progress = totalReadBytes * 100 / (float) res;
        }
        listener.onPublishUploadProgress(progress, requestId);
    }

    /**
     * A null JSON object is checked before status 401, so a 401 with an unparsed body gives the
     * generic message. Otherwise "ec" decides success: when it is present, failed stays true and
     * errorCode holds the code. For example, {"ec":21} gives the verify-email message with
     * errorCode 21, and a non-integer "ec" gives the parse-error message. With no "ec", errorCode
     * stays 0 and failed becomes false.
     */
    public static PublishResult parsePublishResponse(int statusCode, JSONObject json) {
        PublishResult result = new PublishResult();
        result.failed = true;
        if (json == null) {
            result.message = "Error while publishing article!";
        } else if (statusCode == 401) {
            result.message = "Please login to publish article!";
        } else {
            if (json.has("ec")) {
                try {
                    result.errorCode = json.getInt("ec");
                    if (result.errorCode == 20) {
                        result.message = "Please complete your profile information to publish articles!";
                    } else if (result.errorCode == 21) {
                        result.message = "Please verify your email to publish articles!";
                    } else if (result.errorCode == 22) {
                        result.message = "Please confirm the language of your article!";
                    } else {
                        result.message = "Unknown error code in response!";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result.message = "Error in parsing response!";
                }
            } else {
                result.message = "Article submitted for publishing!";
                result.failed = false;
            }
            // Link info is read from "d" whether or not "ec" was present; any failure while
            // reading it leaves linkInfo null and does not change the message or flag.
            if (json.has("d")) {
                JSONObject responseData;
                try {
                    responseData = json.getJSONObject("d");
                    if (responseData.has("arL")) {
                        JSONArray linkInfoArray = responseData.getJSONArray("arL");
                        result.linkInfo = PublishArticleTask.parseArticleLinks(linkInfoArray);
                    }
                } catch (Exception ex) {
                }
            }
        }
        return result;
    }

    /**
     * Only the first element of the array is read. A null or empty array, or a first element that
     * is not an object, gives null. The language code and name default to empty strings. Only the
     * exact text "1" (case ignored) sets a flag, so {"iLDR":"0","iLS":"1"} gives reliable false
     * and supported true, and "true" counts as false.
     */
    public static ArticleLinkInfo parseArticleLinks(JSONArray linkInfoArray) {
        if (linkInfoArray == null || linkInfoArray.length() == 0) {
            return null;
        }
        JSONObject linkInfoObj = linkInfoArray.optJSONObject(0);
        if (linkInfoObj == null) {
            return null;
        }
        ArticleLinkInfo linkInfo = new ArticleLinkInfo();
        String articleId = linkInfoObj.optString("arI", "");
        linkInfo.languageCode = linkInfoObj.optString("aDL", "");
        linkInfo.languageName = linkInfoObj.optString("aDLN", "");
        // Defaults differ: a missing "iLDR" counts as reliable, while a missing "iLS" counts as
        // not supported.
        if ("1".equalsIgnoreCase(linkInfoObj.optString("iLDR", "1"))) {
            linkInfo.reliable = true;
        } else {
            linkInfo.reliable = false;
        }
        if ("1".equalsIgnoreCase(linkInfoObj.optString("iLS", "0"))) {
            linkInfo.supported = true;
        } else {
            linkInfo.supported = false;
        }
        return linkInfo;
    }
}
