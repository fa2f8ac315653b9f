/*
 * Debounces search typing for the suggestions fragment. Each edit cancels the pending fetch and
 * schedules a new SuggestionsFetchRunnable 100 ms later, so only the last edit of a burst sends a
 * request. An empty field still schedules a fetch, which then returns without a request. Clearing
 * the text also re-enables pull-to-refresh, hides the close button and reloads the feed.
 */
package com.pelneto.feed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher2 implements TextWatcher {
    final SuggestionsFragment2 owner;
    Handler handler;
    Runnable pendingRunnable;

    SearchTextWatcher2(SuggestionsFragment2 fragment) {
        owner = fragment;
        // Handler() binds to the constructing thread's looper, so the delayed fetch runs on that
        // thread.
        handler = new Handler();
        pendingRunnable = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
        pendingRunnable = new SuggestionsFetchRunnable(this, s);
        handler.postDelayed(pendingRunnable, 100);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            owner.swipeRefresh.setEnabled(false);
            owner.searchClose.setVisibility(View.VISIBLE);
        } else {
            owner.swipeRefresh.setEnabled(true);
            owner.searchClose.setVisibility(View.INVISIBLE);
            owner.loadFeed(false);
        }
    }
}
