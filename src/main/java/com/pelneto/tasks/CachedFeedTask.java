/*
 * Loads the user's topic feed from the interest store on a background thread and hands the list to
 * the callback on the UI thread. In fetch mode, onPreExecute can signal that loading started, and
 * doInBackground fetches interests and then runs the cached path in the same call. onPostExecute
 * always clears the loading state, and it delivers the feed unless suppressResult is set.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;

import java.util.ArrayList;
import java.util.List;

public class CachedFeedTask extends AsyncTask<String, String, List<Object>> {
    ApiClient.FeedCallback callback;
    /**
     * When true, onPostExecute still reports loading finished but does not pass the feed to the
     * callback.
     */
    boolean suppressResult = false;
    int mode = MODE_CACHED;
    public static final int MODE_FETCH = 0;
    public static final int MODE_CACHED = 1;
    boolean showProgress = true;

    public CachedFeedTask(ApiClient.FeedCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
    }

    public CachedFeedTask(ApiClient.FeedCallback callback, int mode, boolean showProgress) {
        this.callback = callback;
        this.mode = mode;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Only fetch mode turns loading on, yet onPostExecute turns it off in both modes.
        if (mode == MODE_FETCH && showProgress) {
            callback.onLoadingChanged(true);
        }
    }

    @Override
    protected List<Object> doInBackground(String... params) {
        List<Object> feed = new ArrayList<>();
        try {

            UserSettings settings = SettingsModel.getInstance().getSettings();
            MyInterests interestStore = MyInterests.forUser(settings.getUserId(), settings.getLanguage());

            if (mode == MODE_FETCH) {
                interestStore.fetchInterests();
                // Switching the mode here makes the cached block below run too, so a fetch is
                // followed by loading the stored interests and building the feed.
                mode = MODE_CACHED;
            }

            if (mode == MODE_CACHED) {
                interestStore.loadFromStore();
                interestStore.getDataHolder().setItems(interestStore.getFollowedTopics());

                feed.addAll(interestStore.getTopicFeed());

            }
        } catch (Exception e) {
            // On failure the list is returned as filled so far: empty if the error came before
            // addAll, never null.
            e.printStackTrace();
        }


        return feed;
    }

    @Override
    protected void onPostExecute(List<Object> objects) {
        if (callback != null) {
            callback.onLoadingChanged(false);
        }

        if (callback != null && !suppressResult) {
            callback.onFeedLoaded(objects);
        }
    }
}
