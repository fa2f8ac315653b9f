/*
 * Fetches the HTML at a BasicWebViewFragment's URL on a background thread and hands the outcome
 * back to that fragment. A 200 response's body is passed to LoadEditorHtmlRunnable; any other
 * status, or any exception, leads to the fragment's offline page.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.Application;
import com.pelneto.executors.HttpClient;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedFetchTask extends AsyncTask {

    final BasicWebViewFragment feed;

    public FeedFetchTask(BasicWebViewFragment feed) {
        this.feed = feed;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String content = null;
        try {
            Request.Builder builder = new Request.Builder().url(feed.url);
            builder.addHeader("User-Agent", Application.getUserAgent());
            OkHttpClient okClient = HttpClient.getClient();
            Call call = okClient.newCall(builder.build());
            Response resp = call.execute();
            // OkHttp's resp.request() is the request that produced this response, so after
            // redirects the fragment's url field ends up holding the final address.
            if (resp != null && resp.code() == 200) {
                Request request = resp.request();
                feed.url = request.url().toString();
                content = resp.body().string();
            } else {
                Log.d("responce code ", "" + resp.code());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    @Override
    protected void onPostExecute(Object o) {
        // A null result covers both a non-200 status and a caught exception; content is only
        // posted while the fragment is still attached, because getActivity() is needed to run it.
        if (o != null) {
            if (feed.isAdded()) {
                feed.getActivity().runOnUiThread(new LoadEditorHtmlRunnable(feed, (String) o));
            }
        } else {
            feed.loadOfflinePage();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
