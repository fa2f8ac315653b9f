/*
 * Refreshes the user's interests and the current language's topic tile cache in the background,
 * each only when its own staleness check says a reload is due. It returns null and its
 * post-execute step does nothing, so callers get no result.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.comments.MyInterests;
import com.pelneto.comments.TopicTileCache;
import com.pelneto.data.Topic;
import com.pelneto.util.AppContext;

import com.pelneto.helpers.Strings;

import java.util.List;

public class ClearCacheTask extends AsyncTask<String, String, List<Topic>> {
    public ClearCacheTask() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected List<Topic> doInBackground(String... params) {


        String language = Strings.getLanguage();
        MyInterests myInterests = MyInterests.forUser(AppContext.getUserId(), language);
        if (myInterests.isRefreshDue()) {
            myInterests.fetchInterests();
        }
        TopicTileCache topicTileCache = TopicTileCache.forLanguage(language);
        // Checked on its own, whether or not interests were refetched above.
        if (topicTileCache.shouldReload()) {
            topicTileCache.fetchFromServer();
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<Topic> DefaultTopicss) {
    }



}
