/*
 * Forwards each focus change to the search view's showKeyboard or hideKeyboard, passing the field
 * whose focus changed.
 */
package com.pelneto.reordering;

import android.view.View;

/**
 * Opens the keyboard when the search field takes the focus and closes it when the field loses it.
 */
class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final MaterialSearchView view;

    SearchFocusChangeListener(MaterialSearchView view) {
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            view.showKeyboard(v);
        } else {
            view.hideKeyboard(v);
        }
    }
}
