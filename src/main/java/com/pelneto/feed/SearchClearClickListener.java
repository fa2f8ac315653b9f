/*
 * Clearing the search box empties the text and hides the keyboard and the clear button. When
 * topics were already selected, it shows them again as a list copied from the selection map's
 * values.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.util.MapUtils;

import java.util.ArrayList;

class SearchClearClickListener implements View.OnClickListener {
    final MagazineSearchFragment2 searchView;

    SearchClearClickListener(MagazineSearchFragment2 searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onClick(View view) {
        searchView.searchSuggestions.setText("");
        searchView.dismissKeyboard();
        searchView.searchClose.setVisibility(View.GONE);

        if (MapUtils.isNotEmpty(searchView.selectedTopics)) {
            searchView.showTopics(new ArrayList<>(searchView.selectedTopics.values()));
        }
    }
}
