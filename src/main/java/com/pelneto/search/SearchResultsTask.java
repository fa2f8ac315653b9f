/*
 * Filters a list of feed items on a background thread with the fragment's own filter, then passes
 * the result to the feed callback on the UI thread.
 */
package com.pelneto.search;

import android.os.AsyncTask;


import java.util.List;

public class SearchResultsTask extends AsyncTask<String, Void, List> {
    final MyInterestsFragment host;
    List items;
    com.pelneto.tasks.ApiClient.FeedCallback listener;

    public SearchResultsTask(MyInterestsFragment host, com.pelneto.tasks.ApiClient.FeedCallback listener, List items) {
        this.host = host;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List doInBackground(String... params) {
        List parsedItems = null;
        try {
            // Feed type 16 uses filterItems; every other type uses filterResults.
            if (host.feedType == 16)
                parsedItems = host.filterItems(items);
            else
                parsedItems = host.filterResults(items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parsedItems;
    }

    @Override
    protected void onPostExecute(List items) {
        // A filter exception leaves the result null, and a fragment that is no longer added also
        // skips the callback, so the listener may never be called.
        if (!host.isAdded() || items == null)
            return;

        listener.onFeedLoaded(items);
    }
}
