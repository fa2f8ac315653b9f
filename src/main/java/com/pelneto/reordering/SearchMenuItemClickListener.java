/*
 * Returning true marks the click as consumed, so the menu item's other handling does not run.
 */
package com.pelneto.reordering;

import android.view.MenuItem;

/**
 * The toolbar's search item opens the search view.
 */
class SearchMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final MaterialSearchView view;

    SearchMenuItemClickListener(MaterialSearchView view) {
        this.view = view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        view.openSearch();
        return true;
    }
}
