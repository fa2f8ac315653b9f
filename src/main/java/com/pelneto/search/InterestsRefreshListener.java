/*
 * Pull-to-refresh handler for SourceInterestsFragment: it sets the fragment's load state to null,
 * as the fragment itself does before each load, and runs a CachedFeedTask for the fragment with
 * argument 0 on HttpClient's shared executor.
 */
package com.pelneto.search;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.tasks.CachedFeedTask;
import com.pelneto.executors.HttpClient;

class InterestsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final SourceInterestsFragment fragment;

    InterestsRefreshListener(SourceInterestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadState = null;
        AsyncTask task = new CachedFeedTask(fragment, 0);
        HttpClient.getInstance();
        task.executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
