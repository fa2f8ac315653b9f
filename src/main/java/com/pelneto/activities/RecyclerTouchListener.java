/*
 * Runs on every touch of the friends list, not only on taps.
 */
package com.pelneto.activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the friends list closes the keyboard and drops the focus of the search and comment
 * fields; the touch still goes to the list.
 */
class RecyclerTouchListener implements View.OnTouchListener {
    final TossActivity activity;

    RecyclerTouchListener(TossActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.activity.hideKeyboard();
        this.activity.resetSearchFocus();
        this.activity.resetCommentFocus();
        // Returning false leaves the event unconsumed, so the list still scrolls and handles its
        // clicks.
        return false;
    }
}
