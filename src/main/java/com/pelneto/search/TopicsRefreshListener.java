/*
 * On a swipe refresh, resets the topic interests fragment's load state to null and runs a
 * CachedFeedTask with argument 0 on the shared executor.
 */
package com.pelneto.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CachedFeedTask;

class TopicsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TopicInterestsFragment fragment;

    TopicsRefreshListener(TopicInterestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.loadState = null;
        new CachedFeedTask(this.fragment, 0).executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
