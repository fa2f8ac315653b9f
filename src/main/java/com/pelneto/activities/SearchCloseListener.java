/*
 * Empties the people search field, hides the keyboard and then takes focus off the search field
 * when the close button is tapped.
 */
package com.pelneto.activities;

import android.view.View;

/**
 * Clears the people search and closes the keyboard.
 */
class SearchCloseListener implements View.OnClickListener {
    final TossActivity activity;

    SearchCloseListener(TossActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.searchSuggestions.setText("");
        this.activity.hideKeyboard();
        this.activity.resetSearchFocus();
    }
}
