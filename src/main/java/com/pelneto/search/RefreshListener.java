/*
 * Swipe-to-refresh handler for AuthorSearchFragment: clears its loadState and starts a
 * CachedFeedTask on the shared HttpClient executor, as the reload path in onStart does.
 */
package com.pelneto.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CachedFeedTask;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final AuthorSearchFragment owner;

    RefreshListener(AuthorSearchFragment frag) {
        owner = frag;
    }

    @Override
    public void onRefresh() {
        owner.loadState = null;
        CachedFeedTask task = new CachedFeedTask(owner, 0);
        task.executeOnExecutor(HttpClient.getInstance().executor);
    }
}
