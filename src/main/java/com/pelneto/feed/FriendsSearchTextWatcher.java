/*
 * Forwards each edit of the friends search box to FriendsFragment.onQueryChanged as a plain
 * String; the before and after callbacks are left empty.
 */
package com.pelneto.feed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Passes the friends search text to the fragment as it changes.
 */
class FriendsSearchTextWatcher implements TextWatcher {
    final FriendsFragment fragment;

    FriendsSearchTextWatcher(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke with no delay, and an emptied box sends the empty string.
        fragment.onQueryChanged(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
