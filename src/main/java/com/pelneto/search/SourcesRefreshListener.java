/*
 * Pull-to-refresh handler for SourcesSearchFragment: it sets the fragment's load state to null and
 * runs a mode-0 SuggestionLoadTask on HttpClient's shared executor. The task refreshes the
 * fragment's source from the network, rebuilds its items and hands them back to the fragment.
 */
package com.pelneto.search;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.executors.HttpClient;

class SourcesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final SourcesSearchFragment fragment;

    SourcesRefreshListener(SourcesSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadState = null;
        AsyncTask task = new SuggestionLoadTask(fragment, fragment.listFilter, 0);
        HttpClient.getInstance();
        task.executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
