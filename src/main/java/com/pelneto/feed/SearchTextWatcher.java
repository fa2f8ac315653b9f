/*
 * Watches the suggestions search box. It switches pull-to-refresh and the clear button on or off
 * as the text empties or fills, and it debounces typing into a SuggestionRequestRunnable posted
 * 100 ms later.
 */
package com.pelneto.feed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final SuggestionsFragment owner;
    Handler handler;
    Runnable pendingSearch;

    SearchTextWatcher(SuggestionsFragment fragment) {
        this.owner = fragment;
        // The no-argument Handler binds to the looper of the thread that builds this watcher, and
        // posted requests run there.
        this.handler = new Handler();
        this.pendingSearch = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            owner.swipeLayout.setEnabled(false);
            owner.searchClose.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text restores pull-to-refresh and reloads the unfiltered feed at once,
            // without waiting for the debounce.
            owner.swipeLayout.setEnabled(true);
            owner.reloadFeed();
            owner.searchClose.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Each edit cancels the previous post, so a request runs only after 100 ms without typing.
        // For example, typing "ab" quickly gives a single run.
        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = new SuggestionRequestRunnable(this, s);
        handler.postDelayed(pendingSearch, 100);
    }
}
