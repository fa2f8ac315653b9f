/*
 * Each pull makes a new CachedFeedTask for the fragment starting at page 0, and runs it on the
 * shared HTTP executor with no arguments.
 */
package com.pelneto.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CachedFeedTask;

/**
 * Pull-to-refresh starts a cached feed reload for the fragment from page 0.
 */
class MyInterestsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final MyInterestsFragment fragment;

    MyInterestsRefreshListener(MyInterestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Page 0 starts the reload from the top of the feed.
        CachedFeedTask task = new CachedFeedTask(fragment, 0);
        // The executor is initialized before it is used.
        HttpClient.init();
        task.executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
