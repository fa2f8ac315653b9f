/*
 * Watches the topic search box of MagazineSearchFragment2: onTextChanged toggles the clear button
 * and restores the selected topics when the box empties, and afterTextChanged schedules a
 * SearchSuggestionRunnable on the handler, replacing any that has not yet run.
 */
package com.pelneto.feed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.pelneto.util.MapUtils;

import java.util.ArrayList;

/**
 * Shows or hides the clear button as text changes and sends a suggestion request once typing
 * pauses.
 */
class MagazineTopicSearchWatcher implements TextWatcher {
    final MagazineSearchFragment2 parent;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that made the
     * watcher, and that thread must have one.
     */
    Handler handler;
    Runnable pendingSearch;

    MagazineTopicSearchWatcher(MagazineSearchFragment2 parent) {
        this.parent = parent;
        this.handler = new Handler();
        this.pendingSearch = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            parent.searchClose.setVisibility(View.VISIBLE);
        } else {
            parent.searchClose.setVisibility(View.INVISIBLE);

            // Empty text brings back the selected topics, if any.
            if (MapUtils.isNotEmpty(parent.selectedTopics)) {
                // A new list of the map's values is passed, so showTopics does not hold the map's
                // live view.
                parent.showTopics(new ArrayList<>(parent.selectedTopics.values()));
            }

        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cancels the request still waiting, so only the last edit within 100 ms is searched.
        if (pendingSearch != null)
            handler.removeCallbacks(pendingSearch);

        // The runnable keeps the Editable itself, not a snapshot, so it reads the text as it is
        // when it runs.
        pendingSearch = new SearchSuggestionRunnable(MagazineTopicSearchWatcher.this, s);
        handler.postDelayed(pendingSearch, 100 /*ms*/);
    }



}
