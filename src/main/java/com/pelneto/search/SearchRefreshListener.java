/*
 * On a swipe refresh, clears the topics search fragment's load state and reruns its LocalListTask
 * with argument 0 on the shared executor.
 */
package com.pelneto.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.LocalListTask;

class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final TopicsSearchFragment fragment;

    SearchRefreshListener(TopicsSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // SearchTextRunnable checks for a null load state and then rebuilds the default tabs.
        this.fragment.loadState = null;
        new LocalListTask(this.fragment, 0).executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
