/*
 * Debounces author search input, so only the last edit within a 100 ms window starts a suggestion
 * lookup. Each edit cancels any queued AuthorSuggestionRunnable and posts a new one on the
 * Handler. Separately, every text change updates the owner's clear control. When the field becomes
 * empty, the owner's list falls back to the selected items, or to an empty list if there are none.
 */
package com.pelneto.feed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

import com.pelneto.util.MapUtils;

import java.util.ArrayList;

class AuthorSearchWatcher implements TextWatcher {
    final MagazineSearchFragment owner;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * this watcher.
     */
    Handler handler;
    /**
     * Holds the last scheduled lookup so the next edit can cancel it; null before the first edit.
     */
    Runnable pendingSearch;

    AuthorSearchWatcher(MagazineSearchFragment owner) {
        this.owner = owner;
        this.handler = new Handler();
        this.pendingSearch = null;
    }

    @Override
    public void afterTextChanged(Editable query) {
        Runnable runnable = pendingSearch;
        if (runnable != null) {
            // Dropping the earlier runnable is what makes this a debounce: typing "a", "ab", "abc"
            // within 100 ms leaves only the "abc" lookup queued.
            handler.removeCallbacks(runnable);
        }

        pendingSearch = new AuthorSuggestionRunnable(this, query);
        handler.postDelayed(pendingSearch, 100L);
    }

    @Override
    public void beforeTextChanged(CharSequence source, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence source, int start, int before, int count) {
        MagazineSearchFragment magazineSearcher;
        MagazineSearchFragment magazineSearcher2;

        if (source.length() > 0) {
            // 0 is View.VISIBLE; 4 below is View.INVISIBLE, which keeps the clear control's layout
            // space.
            owner.searchClose.setVisibility(0);
            return;
        }

        owner.searchClose.setVisibility(4);
        if (MapUtils.isNotEmpty(owner.selectedItems)) {
            magazineSearcher = owner;
            magazineSearcher.showResults(new ArrayList<>(magazineSearcher.selectedItems.values()));
            return;
        }

        magazineSearcher2 = owner;
        magazineSearcher2.showResults(new ArrayList<>());
    }
}
