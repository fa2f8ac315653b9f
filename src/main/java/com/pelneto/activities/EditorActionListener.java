/*
 * Every editor action on TossActivity's search field gets the same handling, whatever its id or
 * key event.
 */
package com.pelneto.activities;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's action key in the people search closes the keyboard; the list already follows
 * the typed text.
 */
class EditorActionListener implements TextView.OnEditorActionListener {
    final TossActivity activity;

    EditorActionListener(TossActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        this.activity.hideKeyboard();
        // Returning true marks the action as consumed, so the field's default handling does not
        // also run.
        return true;
    }
}
