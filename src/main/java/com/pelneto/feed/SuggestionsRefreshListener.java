/*
 * On a pull, clears the fragment's loadState and runs an InterestsTask for the fragment's language
 * on the HTTP client's executor.
 */
package com.pelneto.feed;

import android.os.AsyncTask;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.InterestsTask;

/**
 * Swipe-to-refresh handler that clears the load state and fetches interests again.
 */
class SuggestionsRefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    final SuggestionsFragment fragment;

    SuggestionsRefreshListener(SuggestionsFragment suggestionsFragment) {
        fragment = suggestionsFragment;
    }

    @Override
    public void onRefresh() {
        fragment.loadState = null;
        AsyncTask task = new InterestsTask(fragment, "updateFeed", "interests", fragment.language);
        // The HTTP client is initialised before its executor is used.
        HttpClient.init();
        // The empty String array is the task's parameter list; the task's inputs come through its
        // constructor.
        task.executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
