/*
 * Pull-to-refresh handler for CelebsSearchFragment: it clears the fragment's load state and runs a
 * mode-0 SuggestionLoadTask, which refreshes the fragment's source before rebuilding its items, on
 * HttpClient's shared executor.
 */
package com.pelneto.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.executors.HttpClient;

class CelebsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CelebsSearchFragment fragment;

    CelebsRefreshListener(CelebsSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadState = null;
        new SuggestionLoadTask(fragment, fragment.listFilter,
                0).executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
