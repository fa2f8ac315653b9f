/*
 * Only onTextChanged acts. It stores the new text on the view before passing it on, so the view
 * already holds it while the change is handled.
 */
package com.pelneto.reordering;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes every change of the search text to the search view.
 */
class SearchTextWatcher implements TextWatcher {
    final MaterialSearchView view;

    SearchTextWatcher(MaterialSearchView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        view.currentText = s;
        MaterialSearchView.onQueryTextChanged(view, s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
