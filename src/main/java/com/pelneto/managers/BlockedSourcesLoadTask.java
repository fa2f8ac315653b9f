/*
 * onPreExecute turns on the screen's loading state on the main thread. doInBackground sends a GET,
 * optionally filtered by user, and parses the "tpL" array under "d" with MiscUtils.parseTopics.
 * onPostExecute turns loading off and passes on the list. Every failure path ends in an empty
 * list, so the callback never receives null.
 */
package com.pelneto.managers;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.tasks.ApiClient.FeedViewCallback;
import com.pelneto.config.ApiConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the sources and topics the user has blocked (those blocked through SourceActionTask) and
 * hands them to the screen; a failed request gives an empty list.
 */
public class BlockedSourcesLoadTask extends AsyncTask<String, Void, List> {
    /**
     * Receives both the loading state and the loaded list.
     */
    private final FeedViewCallback callback;
    private final String userId;

    public BlockedSourcesLoadTask(FeedViewCallback callback, String userId) {
        this.callback = callback;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        callback.showLoading(true);
    }

    @Override
    protected List doInBackground(String... params) {
        try {
            Uri.Builder uri = new Uri.Builder().scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority)
                    .appendPath("api").appendPath("blockedsources");
            if (userId != null) {
                uri.appendQueryParameter("aNI", userId);
            }
            RequestConfig config = new RequestConfig();
            config.setUrl(uri.build().toString());
            config.setMethod("GET");
            NameCount result = HttpClient.getInstance().execute(config);
            // Needs status 200 and a body; anything else falls through to the empty list.
            if (result != null && result.getCount() == 200 && result.getName() != null) {
                // optJSONObject gives null rather than throwing when "d" is missing or not an
                // object.
                JSONObject data = new JSONObject(result.getName()).optJSONObject("d");
                if (data != null && data.has("tpL")) {
                    return MiscUtils.parseTopics(data.getJSONArray("tpL"));
                }
            }
        } catch (Exception e) {
            // Parse errors and request errors alike are logged here and end in the empty list.
            Log.e("BlockedSourcesLoadTask", "blocked sources request failed", e);
        }
        return new ArrayList();
    }

    @Override
    protected void onPostExecute(List topics) {
        // Loading is switched off before the list is delivered, including when the list is empty.
        callback.showLoading(false);
        callback.onTopicsLoaded(topics);
    }
}
