/*
 * Pull-to-refresh handler that clears the fragment's load state, the null value SearchRefresher
 * reads as the cue to rebuild from loadTopics, and starts a LocalListTask with argument 0 on the
 * shared executor.
 */
package com.pelneto.newSearch;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.tasks.LocalListTask;
import com.pelneto.executors.HttpClient;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TopicSearchFragment fragment;

    RefreshListener(TopicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadState = null;
        new LocalListTask(fragment, 0).executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
