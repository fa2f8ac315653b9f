/*
 * Paging hook for a FollowersFragment list. When the EndlessScrollListener base asks for more,
 * loadMore starts a LoadListTask for that page, passing the fragment twice, on HttpClient's
 * executor after HttpClient.init, then logs the page number and total count.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.executors.HttpClient;

class PagingScrollListener extends EndlessScrollListener {
    final FollowersFragment owner;

    PagingScrollListener(FollowersFragment owner, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.owner = owner;
    }

    @Override
    public void loadMore(int page, int totalItemsCount) {
        String message = "Page no:: " + page + " totalCount " + totalItemsCount;
        AsyncTask task = new LoadListTask(this.owner, this.owner, page);
        HttpClient.init();
        task.executeOnExecutor(HttpClient.executor, new String[0]);
        Log.d("EndlessScrollListener", message);
    }
}
