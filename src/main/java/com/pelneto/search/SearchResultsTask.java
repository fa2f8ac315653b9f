package com.pelneto.search;

import android.os.AsyncTask;

import com.pelneto.tasks.ApiClient;

import java.util.List;

public class SearchResultsTask extends AsyncTask<String, Void, List> {
    final MyInterestsFragment host;
    List items;
    ApiClient.FeedCallback listener;

    public SearchResultsTask(MyInterestsFragment host, ApiClient.FeedCallback listener, List items) {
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
            // Feed type 16 uses its own preparation path.
            if (host.feedType == 16)
                parsedItems = host.prepareItemsForType16(items);
            else
                parsedItems = host.prepareItems(items);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parsedItems;
    }

    @Override
    protected void onPostExecute(List items) {
        // Results are dropped when f0 is false or preparation failed and returned null.
        if (!host.f0() || items == null)
            return;

        listener.onItemsLoaded(items);
    }
}
