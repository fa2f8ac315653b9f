/*
 * Any action id submits, whatever key was pressed. Returning true marks the action as handled, so
 * no default editor action runs.
 */
package com.pelneto.reordering;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key submits the tab search.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final MaterialSearchView view;

    SearchEditorActionListener(MaterialSearchView view) {
        this.view = view;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        MaterialSearchView.submitQuery(view);
        return true;
    }
}
