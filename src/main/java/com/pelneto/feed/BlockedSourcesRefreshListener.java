/*
 * Handles the swipe gesture on BlockedSourcesFragment by reloading the list. It reads the
 * fragment's userId at refresh time and starts a new BlockedSourcesLoadTask for it on the shared
 * executor. When userId is null or empty, no task is started.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.managers.BlockedSourcesLoadTask;
import com.pelneto.executors.HttpClient;

class BlockedSourcesRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final BlockedSourcesFragment fragment;

    BlockedSourcesRefreshListener(BlockedSourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        String userId = fragment.userId;
        if (!TextUtils.isEmpty(userId)) {
            AsyncTask task = new BlockedSourcesLoadTask(fragment, userId);
            HttpClient.init();
            task.executeOnExecutor(HttpClient.executor, new String[0]);
        }
    }
}
