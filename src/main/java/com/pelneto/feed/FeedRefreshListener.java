/*
 * Handles pull-to-refresh for a SearchFragment: clears its pendingResults and starts a new
 * "updateFeed" load on HttpClient.executor. Which loader runs depends on the app flavor.
 */
package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.tasks.DedupFeedLoadTask;
import com.pelneto.tasks.PlaceTopicsLoadTask;
import com.pelneto.comments.AppFlavor;
import com.pelneto.executors.HttpClient;

class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final SearchFragment fragment;

    FeedRefreshListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // pendingResults is cleared before the new task starts, so the refresh never begins with
        // the previous value.
        fragment.pendingResults = null;
        // Regional flavors use the deduplicating loader; all other flavors use PlaceTopicsLoadTask.
        if (AppFlavor.getInstance().isRegional() || AppFlavor.getInstance().isRegionC() || AppFlavor.getInstance().isRegionD() || AppFlavor.getInstance().isRegionE()) {
            new DedupFeedLoadTask(fragment, "updateFeed", 0, null).executeOnExecutor(HttpClient.executor);
        } else
            new PlaceTopicsLoadTask(fragment, "updateFeed", null).executeOnExecutor(HttpClient.executor);
    }
}
