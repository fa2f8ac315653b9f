/*
 * Touch handler that hides the fragment's keyboard on any touch event.
 */
package com.pelneto.newSearch;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final TopicSearchFragment fragment;

    HideKeyboardTouchListener(TopicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKeyboard();
        // Returning false leaves the event unconsumed, so the touched view still scrolls or clicks
        // normally.
        return false;
    }
}
