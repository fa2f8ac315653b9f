/*
 * Click handler that moves focus to the fragment's search field and toggles the soft keyboard,
 * doing nothing when the fragment has no activity or the field is not yet set.
 */
package com.pelneto.newSearch;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusKeyboardClickListener implements View.OnClickListener {
    final TopicSearchFragment fragment;

    FocusKeyboardClickListener(TopicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (fragment.searchEditText == null) {
            return;
        }

        // Focus comes first so that the keyboard, once shown, types into the search field.
        fragment.searchEditText.requestFocus();
        ((InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
