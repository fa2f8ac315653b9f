/*
 * Clears the topic search input on tap and hides the tapped clear button.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * The clear button of the topic search empties the search box.
 */
class SearchCloseListener implements View.OnClickListener {
    final SuggestionsFragment fragment;

    SearchCloseListener(SuggestionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // setText fires the input's text watchers, which then see the empty text.
        fragment.searchInput.setText("");
        view.setVisibility(View.INVISIBLE);
    }
}
