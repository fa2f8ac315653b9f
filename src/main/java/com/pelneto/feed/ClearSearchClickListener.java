/*
 * Resets the suggestions search on click: it empties the input, refocuses it, hides the keyboard
 * and the close button, then reloads the feed.
 */
package com.pelneto.feed;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final SuggestionsFragment owner;

    ClearSearchClickListener(SuggestionsFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.searchInput.setText("");
        owner.refocusSearch();
        owner.hideKeyboard();
        owner.searchClose.setVisibility(View.INVISIBLE);
        owner.reloadFeed();
    }
}
