/*
 * Posts a favourites update (an action and its hashes) in a background AsyncTask, adding the
 * user's country, the language edition and, when a source was given, its id. doInBackground
 * returns null when the response is null, its count is not 200, its body is null, or the JSON has
 * no data key. In every other case it returns true, including when an exception was caught and
 * printed.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.comments.SettingsModel;
import com.pelneto.data.ArticleSource;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import org.json.JSONObject;

public class FavouriteUpdateTask extends AsyncTask {
    /**
     * scm stays null unless an ArticleSource is passed, in which case it holds that source's id.
     */
    String action, hashes, langEdition, scm;

    public FavouriteUpdateTask(String action, String hashes, String langEdition, ArticleSource articleSource) {
        this.action = action;
        this.hashes = hashes;
        this.langEdition = langEdition;
        if (articleSource != null) {
            this.scm = articleSource.getId();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            String uri = null;
            Uri.Builder builder = AppContext.getUriBuilder();
            builder.appendPath("api")
                    .appendPath("updatefavourites")
                    .appendQueryParameter("action", action)
                    .appendQueryParameter("hashes", hashes)
                    .appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                    .appendQueryParameter("langEdition", langEdition);

            // mSCM is added only for a non-empty source id; otherwise the parameter is left out
            // entirely.
            if (StringUtils.isNotEmpty(scm)) {
                builder.appendQueryParameter("mSCM", scm);
            }
            uri = builder.build().toString();
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setUrl(uri);
            requestConfig.setMethod("POST");
            HttpClient client = HttpClient.getInstance();
            NameCount response = client.execute(requestConfig);
            // Each early exit logs a short debug line before returning null.
            if (response == null || response.getCount() != 200) {
                Log.d("TestPelnetoTopics ", "responce code ");
                return null;
            }
            String json = response.getName();
            if (json == null) {
                Log.d("TestPelnetoTopics ", "json null");
                return null;
            }
            // Only the presence of the data key is checked; its contents are not read.
            JSONObject jsonResult = new JSONObject(json);
            if (!jsonResult.has("data")) {
                Log.d("TestPelnetoPosts ", "No data");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
