/*
 * One listener serves four views of the search view, told apart by identity against its fields; a
 * view that matches none does nothing.
 */
package com.pelneto.reordering;

import android.view.View;

import com.pelneto.views.TabTypeMenuListener;

/**
 * The search view's buttons: up closes the search, the empty button clears the text, the filter
 * button opens the tab-type menu of the listed tabs, and a tap on the text field opens the search.
 */
class SearchClickListener implements View.OnClickListener {
    final MaterialSearchView view;

    SearchClickListener(MaterialSearchView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v == view.upButton) {
            view.closeSearch();
        } else if (v == view.emptyButton) {
            // Setting null empties the field, which also fires the text watcher with the empty
            // text.
            view.searchEditText.setText(null);
        } else if (v == view.filterButton) {
            // The menu works on the fragment listing the tabs, so the filter button does nothing
            // until one is set.
            if (view.tabsFragment != null) {
                // A new menu listener is made for each tap and used at once.
                new TabTypeMenuListener(v.getContext(), view.tabsFragment).onClick(v);
            }
        } else if (v == view.searchEditText) {
            view.openSearch();
        }
    }
}
