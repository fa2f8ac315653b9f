/*
 * Sends a follow, unfollow, block or unblock request for a topic or a source to the API as a POST,
 * and returns a Boolean. buildUrl picks the updatesources or updatetopics endpoint from
 * source.isSource() and maps the action name to an action parameter. It adds language, second
 * language and country from the settings model, plus an app code for branded builds.
 * doInBackground posts that URL and checks for status 200 and a "data" key in the JSON reply.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.Publisher;
import com.pelneto.data.Topic;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import org.json.JSONObject;

public class SourceActionTask extends AsyncTask<String, String, Boolean> {
    /**
     * Matched case-sensitively against "follow", "unfollow", "block" and "unBlock"; any other
     * value adds no action parameter.
     */
    String action;
    Topic source;
    String language;

    public SourceActionTask(String action, Topic source, String language) {
        this.action = action;
        this.source = source;
        this.language = language;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public String buildUrl() {
        Uri.Builder urlBuilder = new Uri.Builder();
        urlBuilder.scheme(ApiConfig.scheme)
                .encodedAuthority(ApiConfig.authority)
                .appendQueryParameter("l", language)
                .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage())
                .appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());

        urlBuilder.appendPath("api");
        if (source.isSource()) {
            urlBuilder.appendPath("updatesources");
            if (source instanceof Publisher) {
                // Publishers are sent by their source id text, and other sources by their topic
                // id.
                urlBuilder.appendQueryParameter("sources", ((Publisher) source).getSourceIdText());
            } else {
                urlBuilder.appendQueryParameter("sources", source.getTopicId());

            }
            // For example, a source with action "block" goes to api/updatesources with
            // action=blockSource.
            if (action.equals("follow")) {
                urlBuilder.appendQueryParameter("action", "followSource");
            } else if (action.equals("unfollow")) {
                urlBuilder.appendQueryParameter("action", "unfollowSource");
            } else if (action.equals("block")) {
                urlBuilder.appendQueryParameter("action", "blockSource");
            } else if (action.equals("unBlock")) {
                urlBuilder.appendQueryParameter("action", "unBlockSource");
            }
        } else {
            urlBuilder.appendPath("updatetopics");
            urlBuilder.appendQueryParameter("topics", source.getTopicId());

            // For example, a topic with action "follow" gives
            // api/updatetopics?topics=<id>&action=followTopic along with the shared parameters.
            if (action.equals("follow")) {

                urlBuilder.appendQueryParameter("action", "followTopic");
            } else if (action.equals("unfollow")) {
                urlBuilder.appendQueryParameter("action", "unfollowTopic");


            } else if (action.equals("block")) {
                urlBuilder.appendQueryParameter("action", "blockTopic");


            } else if (action.equals("unBlock")) {
                urlBuilder.appendQueryParameter("action", "unBlockTopic");


            }
        }
        // Country and language are sent twice, as g and geo and as l and langEdition.
        urlBuilder.appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode());
        urlBuilder.appendQueryParameter("langEdition", language);

        if (AppFlavor.getInstance().isBranded()) {
            urlBuilder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
        }

        // Uri.Builder puts the path before the query, whatever order the calls were made in.
        String url = urlBuilder.build().toString();
        return url;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            String url = buildUrl();
            RequestConfig config = new RequestConfig();
            // The full URL, query included, is the request's URL.
            config.setUrl(url);
            config.setMethod("POST");

            NameCount response = HttpClient.getInstance().execute(config);
            // The status code is read from getCount and the body from getName. Anything other than
            // 200 returns null.
            if (response == null || response.getCount() != 200) {
                Log.d("TestAppTopics ", "responce code ");
                return null;
            }
            String json = response.getName();
            if (json == null) {
                Log.d("TestAppTopics ", "json null");

                return null;
            }
            // The body must parse as a JSON object with a "data" key; the contents of that key are
            // not read.
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.has("data")) {

                Log.d("TestAppPosts ", "No data");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
