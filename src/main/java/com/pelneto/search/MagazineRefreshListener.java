/*
 * Handles a swipe refresh on the magazine interests screen by cancelling outstanding HttpClient
 * work and then running a fresh CachedFeedTask for the fragment.
 */
package com.pelneto.search;

import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CachedFeedTask;

class MagazineRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MagazineInterestsFragment fragment;

    MagazineRefreshListener(MagazineInterestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        AsyncTask task = new CachedFeedTask(this.fragment, 0);
        // Cancellation happens before the new task is submitted, so the cancel does not affect it.
        HttpClient.cancelAll();
        task.executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
