/*
 * Runs the fragment's suggestions loader over a list of items on a background thread, then hands
 * the loaded list to a feed callback on the UI thread, dropping it once the fragment is detached.
 */
package com.pelneto.newSearch;

import android.os.AsyncTask;


import java.util.ArrayList;
import java.util.List;

public class FilterTask extends AsyncTask {
    final TopicSearchFragment fragment;
    com.pelneto.tasks.ApiClient.FeedCallback callback;
    List items;

    public FilterTask(TopicSearchFragment fragment, com.pelneto.tasks.ApiClient.FeedCallback callback, List items) {
        super();
        this.fragment = fragment;
        this.items = items;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        try {
            TopicSearchFragment fragment = this.fragment;
            // A missing loader or any thrown exception yields null, which onPostExecute treats as
            // nothing to deliver.
            return fragment.suggestionsLoader == null ? null : new ArrayList(fragment.suggestionsLoader.loadItems(items));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object obj) {
        List list = (List) obj;
        if (fragment.isAdded() && list != null) {
            callback.onFeedLoaded(list);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
