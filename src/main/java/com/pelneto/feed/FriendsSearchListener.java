/*
 * One object acts as both the clear button's click listener and the search box's editor action
 * listener.
 */
package com.pelneto.feed;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The friends screen's search box: the clear button empties it and hides the keyboard and itself;
 * the keyboard's search action submits the typed query.
 */
class FriendsSearchListener implements View.OnClickListener, TextView.OnEditorActionListener {
    final FriendsFragment fragment;

    FriendsSearchListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Emptying the box also lets FriendsScrollListener resume paging, since it loads pages
        // only while the box is empty.
        fragment.searchBox.setText("");
        fragment.hideKeyboard();
        fragment.searchClearButton.setVisibility(View.INVISIBLE);
        fragment.resetSearchFocus();
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent keyEvent) {
        if (action == EditorInfo.IME_ACTION_SEARCH) {
            fragment.hideKeyboard();
            // Trimmed, so leading or trailing spaces do not change the query; an entry of only
            // spaces submits an empty string.
            fragment.onQuerySubmitted(view.getText().toString().trim());
            return true;
        }
        // Other editor actions are not handled here, so the keyboard's default behaviour applies.
        return false;
    }
}
