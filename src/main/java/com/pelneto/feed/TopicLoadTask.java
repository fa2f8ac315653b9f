/*
 * Loads one page of topics for a suggestions fragment in the background and passes them to the
 * given callback. doInBackground asks the fragment's topic tiles for that page's topic ids and
 * fetches them from the TopicCache for the fragment's language.
 */
package com.pelneto.feed;

import android.os.AsyncTask;

import com.pelneto.comments.TopicCache;
import com.pelneto.tasks.ApiClient.ItemsCallback;

import java.util.List;

public class TopicLoadTask extends AsyncTask<String, Void, List<Object>> {
    ItemsCallback callback;
    final SuggestionsFragment owner;
    /**
     * Page number passed to getTopicIds; the constructor always replaces the default of 1.
     */
    int page = 1;

    public TopicLoadTask(SuggestionsFragment suggestionsFragment, ItemsCallback itemsCallback, int i) {
        this.owner = suggestionsFragment;
        this.page = i;
        this.callback = itemsCallback;
    }

    @Override
    protected List<Object> doInBackground(String... strArr) {
        List<Object> list = null;
        try {
            list = TopicCache.getInstance(this.owner.language).fetchTopics(this.owner.topicTiles.loadTiles().getTopicIds(this.page));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<Object> list) {
        // Results reach the callback only while the fragment reports isAdded() and the list is
        // non-null.
        if (this.owner.isAdded() && list != null) {
            this.callback.onItemsLoaded(list);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
