/*
 * Clears the MagazineSearchFragment search: empties the query text, hides the keyboard and the
 * clear control, then shows the selected items as results again when there are any.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.util.MapUtils;

import java.util.ArrayList;

class SearchClearListener implements View.OnClickListener {
    final MagazineSearchFragment fragment;

    SearchClearListener(MagazineSearchFragment magazineSearchFragment) {
        this.fragment = magazineSearchFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.searchSuggestions.setText("");
        this.fragment.hideKeyboardIfSearching();
        // 8 is View.GONE.
        this.fragment.searchClose.setVisibility(8);
        if (MapUtils.isNotEmpty(this.fragment.selectedItems)) {
            this.fragment.showResults(new ArrayList(this.fragment.selectedItems.values()));
        }
    }
}
