/*
 * AsyncTask that builds a list from a CachedSearchStore off the main thread and delivers it to a
 * FeedCallback. Mode 0 calls refresh and then createItems, mode 1 calls only createItems, and any
 * other mode returns an empty list. On the main thread it reports loading before a mode-0 run and
 * stops it after every run; with a null listener the task only updates the store.
 */
package com.pelneto.search;

import android.os.AsyncTask;

import com.pelneto.tasks.ApiClient.FeedCallback;

import java.util.ArrayList;
import java.util.List;

public class SuggestionLoadTask extends AsyncTask {
    int mode = 1;
    boolean firstRun = true;
    FeedCallback listener;
    CachedSearchStore source;

    /**
     * A null listener is allowed and makes the run silent, as the fragments use for refreshing
     * stale caches in the background.
     */
    public SuggestionLoadTask(FeedCallback listener, CachedSearchStore source, int mode) {
        this.listener = listener;
        this.mode = mode;
        this.source = source;
    }

    @Override
    protected Object doInBackground(Object[] args) {

        List items = new ArrayList();

        try {
            // mode 0 refreshes from the network first, then falls through to loading
            if (mode == 0) {
                source.refresh();
                mode = 1;
            }

            if (mode == 1) {
                items.addAll(source.createItems());
            }
        } catch (Exception e) {
            // A failure in refresh or createItems still delivers whatever was collected, which is
            // an empty list unless createItems itself returned normally.
            e.printStackTrace();
        }
        return items;
    }

    @Override
    protected void onPostExecute(Object result) {
        List items = (List) result;
        // onLoadingChanged(false) is called first, so the indicator stops before the list is
        // handed over.
        if (listener != null) {
            listener.onLoadingChanged(false);
            listener.onFeedLoaded(items);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only a mode-0 run with a listener reports loading, yet onPostExecute always reports
        // loading off when there is a listener.
        if (mode == 0 && firstRun && listener != null) {
            listener.onLoadingChanged(true);
        }
    }
}
