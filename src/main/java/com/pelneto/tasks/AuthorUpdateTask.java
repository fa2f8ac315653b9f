/*
 * Sends a signed POST, off the main thread, that updates the author's public flag for one feed
 * type, then mirrors that flag locally. The query carries the feed type, the flag and the
 * advertising id, and is sent through the shared HTTP client. For feed type 1 only, the user
 * settings and this device's cached author are also updated and the author is saved to Couchbase.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;

import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;

import java.util.List;

import com.pelneto.helpers.Strings;

public class AuthorUpdateTask extends AsyncTask {
    /**
     * Both values are fixed at construction and are read only by doInBackground, for the query and
     * for the local update.
     */
    private int feedType;
    private boolean isPublic;

    public AuthorUpdateTask(int feedType, boolean isPublic) {
        this.feedType = feedType;
        this.isPublic = isPublic;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        SettingsModel.getInstance().getSettings();
        String uri = null;
        try {
            Uri.Builder builder = AppContext.getUriBuilder();
            builder.appendPath("api");
            builder.appendPath("v2")
                    .appendPath("authors").appendPath("private").appendPath("update")
                    .appendQueryParameter("fT", String.valueOf(feedType))
                    .appendQueryParameter("iP", String.valueOf(isPublic))
                    .appendQueryParameter("aNI", AppContext.getAdvertisingId());
            uri = builder.build().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestConfig requestConfig = Strings.buildRequest(uri, "POST");
        // The referrer carries the signature computed from the full URI, query parameters
        // included.
        requestConfig.setReferrer(HttpClient.sign(uri));
        HttpClient client = HttpClient.getInstance();
        NameCount response = client.execute(requestConfig);
        // The local update does not read the server response.
        if (feedType == 1) {
            UserSettings userSettings = SettingsModel.getInstance().getSettings();
            userSettings.setMlpEnabled(isPublic);
            SettingsModel.getInstance().applySettings(userSettings);
            AuthorManager authorManager = new AuthorManager();
            Author author = authorManager.getAuthorFromCache(AppContext.getDeviceId());
            // The cached author's flags are reset to match, then saved.
            author.resetFlags(isPublic);
            CouchbaseManager.getInstance().save(author);
        }
        // Always null, so onPostExecute receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Object object) {
        List result = (List) object;
    }
}
