/*
 * Debounces typing in the magazine list's search box. Each change cancels the previously posted
 * SuggestionRunnable and posts a new one 100 ms later, so only a pause in typing sends a
 * suggestions request.
 */
package com.pelneto.feed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SuggestionWatcher implements TextWatcher {
    final MagazineListFragment fragment;
    Handler handler;
    Runnable pendingSearch;

    SuggestionWatcher(MagazineListFragment fragment) {
        this.fragment = fragment;
        // The no-argument Handler posts to the looper of the thread that creates this watcher.
        this.handler = new Handler();
        this.pendingSearch = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text disables pull-to-refresh and shows the clear button. Empty text reverses
        // both and turns loading off, without reloading anything.
        if (s.length() > 0) {
            fragment.swipeLayout.setEnabled(false);
            fragment.searchClose.setVisibility(View.VISIBLE);
        } else {
            fragment.swipeLayout.setEnabled(true);
            fragment.searchClose.setVisibility(View.INVISIBLE);
            fragment.setLoading(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (pendingSearch != null) {
            handler.removeCallbacks(pendingSearch);
        }
        pendingSearch = new SuggestionRunnable(this, s);
        handler.postDelayed(pendingSearch, 100);
    }
}
