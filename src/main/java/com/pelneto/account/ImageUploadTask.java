/*
 * Uploads JPEG bytes as a multipart form and reports progress and the outcome to an
 * ImageUploadListener, tagging every callback with the caller's request id. onPreExecute builds
 * the POST to media/jrn/image/upload with a single part "im". doInBackground then sends it through
 * a client that carries a ProgressInterceptor, keeps the status code and parses the reply as JSON.
 * onPostExecute or onCancelled passes that result on from the UI thread. The two onProgress
 * overloads turn byte counts from the request and response bodies into percentages. The static
 * parseUploadResponse turns a status code and the reply JSON into an ImageUploadResult.
 */
package com.pelneto.account;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.Application;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.ProgressDetailListener;
import com.pelneto.executors.ProgressListener;
import com.pelneto.executors.BodyProgressListener;
import com.pelneto.executors.ProgressRequestBody;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ImageUploadTask extends AsyncTask<Void, Void, JSONObject>
        implements ProgressListener, ProgressDetailListener, BodyProgressListener {

    private ImageUploadListener listener;
    /**
     * The raw bytes sent as the "im" part; they are handed to ProgressRequestBody together with
     * this task as its progress listener.
     */
    private byte[] imageData;
    private long requestId;
    private Request request;
    private int responseCode;
    /**
     * Optional cookie for this upload only; when StringUtils.isNotEmpty is false for it,
     * onPreExecute uses AppContext.getCookie() instead.
     */
    private String cookie;

    public ImageUploadTask(byte[] imageData, ImageUploadListener listener, long requestId) {
        this.listener = listener;
        this.imageData = imageData;
        this.requestId = requestId;
    }

    public ImageUploadTask(byte[] imageData, ImageUploadListener listener, long requestId,
            String cookie) {
        this.listener = listener;
        this.imageData = imageData;
        this.requestId = requestId;
        this.cookie = cookie;
    }

    @Override
    protected void onPreExecute() {
        if (isCancelled()) return;

        MediaType imageType = MediaType.parse("image/jpg");
        ProgressRequestBody requestBody = new ProgressRequestBody(imageType, imageData, this);
        String timestamp = "" + System.currentTimeMillis();
        String userId = AppContext.getUserId();
        // The part's file name is the user id, an underscore and the current time in milliseconds,
        // for example user "42" at time 1000 gives "42_1000.jpg".
        String shortFileName = userId + "_" + timestamp + ".jpg";
        MultipartBody mpBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("im", shortFileName, requestBody).build();
        String url = AppContext.getInstance()
                .appendPath("media")
                .appendPath("jrn")
                .appendPath("image")
                .appendPath("upload")
                .build().toString();

        Request.Builder builder = new Request.Builder()
                .addHeader("User-Agent", Application.getUserAgent())
                .url(url)
                .post(mpBody);

        // Exactly one Cookie header is added: the task's own cookie, or the app cookie as a
        // fallback.
        if (StringUtils.isNotEmpty(cookie)) {
            builder.addHeader("Cookie", cookie);
        } else {
            builder.addHeader("Cookie", AppContext.getCookie());
        }

        request = builder.build();
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONObject result = null;
        if (isCancelled()) return result;

        // A new client is built from the shared one for each upload, so the network interceptor
        // applies only to this call and the shared client is left unchanged.
        ProgressInterceptor progressInterceptor = new ProgressInterceptor(this);
        OkHttpClient client = HttpClient.getClient().newBuilder()
                .addNetworkInterceptor(progressInterceptor).build();
        try {
            Response response = client.newCall(request).execute();
            // The status code is recorded before the body is read; if the call throws first it
            // stays 0.
            responseCode = response.code();
            String responseBody = response.body().string();
            Log.d("ImageUploadTask",
                    String.format("Image Upload StatusCode = %s, Response = %s",
                            responseCode, responseBody));
            // A reply that is not a JSON object throws here and leaves the result null, which
            // onPostExecute still passes on with the recorded status code.
            result = new JSONObject(responseBody);
            response.body().close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // Runs on the UI thread after doInBackground; jsonObject may be null, so listeners should
        // go through parseUploadResponse.
        listener.onResult(responseCode, jsonObject, requestId);
    }

    @Override
    protected void onCancelled(JSONObject jsonObject) {
        // Runs instead of onPostExecute when the task was cancelled, so a listener gets exactly
        // one of the two calls.
        listener.onCancelled(requestId);
    }

    @Override
    public void onProgress(long totalReadBytes, long res) {
        // The product is formed in long arithmetic and then divided as a float, for example 512 of
        // 2048 bytes gives 25.0; a total of zero or less reports 0 and avoids dividing by zero.
        float progressPercent = 0;
        if (res > 0) {
            progressPercent = totalReadBytes * 100 / (float) res;
        }
        listener.onUploadProgress2(progressPercent, requestId);
    }

    @Override
    public void onProgress(long totalReadBytes, long res, long resSize, boolean done) {
        float progressPercent = 0;
        if (res > 0) {
            progressPercent = totalReadBytes * 100 / (float) res;
        }
        listener.onProcessProgress(progressPercent, requestId);
    }

    /**
     * The checks run in a fixed order and the first match wins: null JSON, then status 401, then
     * the keys "ec", "iFM" and "iSE", then success. A null body with status 401 therefore gives
     * the generic error. The failure flag starts true and is cleared only after "iU" is read.
     */
    public static ImageUploadResult parseUploadResponse(int statusCode, JSONObject json) {
        ImageUploadResult result = new ImageUploadResult();
        result.failed = true;
        if (json == null) {
            result.message = "Error while uploading image!";
        } else if (statusCode == 401) {
            result.message = "Please login to upload images!";
        } else if (json.has("ec")) {
            result.message = "Image upload error!";
        } else if (json.has("iFM")) {
            result.message = "Only JPEG images are allowed!";
        } else if (json.has("iSE")) {
            result.message = "Image exceeds max file size!";
        } else {
            try {
                result.message = "Image upload finished!";
                // A missing "iU" makes getString throw, so the catch below sets the URL-missing
                // message and failed stays true.
                result.url = json.getString("iU");
                // Width and height are optional and stay 0 when absent.
                if (json.has("iW")) {
                    result.width = json.getInt("iW");
                }
                if (json.has("iH")) {
                    result.height = json.getInt("iH");
                }
                result.failed = false;
            } catch (Exception ex) {
                Log.d("ImageUploadTask", "Image upload response parse exception: " + ex);
                ex.printStackTrace();
                result.message = "Image URL not received in upload response!";
            }
        }
        return result;
    }
}
