/*
 * Runs the place search of SearchFragment as the user types: afterTextChanged debounces queries
 * through a handler and PlacesSearchRunnable, and onTextChanged toggles the location and clear
 * buttons of the same fragment.
 */
package com.pelneto.feed;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Debounces the search box: each edit cancels the pending query and schedules a new one 100 ms
 * later, so only the last pause in typing sends a request.
 */
class PlacesSearchTextWatcher implements TextWatcher {
    final SearchFragment outer;
    /**
     * Made with no looper argument, so the watcher must be built on a thread with a looper, and
     * queries then run on that thread.
     */
    Handler handler;
    Runnable pendingRunnable;

    PlacesSearchTextWatcher(final SearchFragment outer) {
        this.outer = outer;
        this.handler = new Handler();
        this.pendingRunnable = null;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        if (this.pendingRunnable != null) {
            // removeCallbacks drops the old query only if it has not run yet; one already running
            // is not stopped.
            this.handler.removeCallbacks(this.pendingRunnable);
        }
        // The runnable keeps the Editable itself, not a copy of its text.
        this.pendingRunnable = new PlacesSearchRunnable(this, editable);
        this.handler.postDelayed(this.pendingRunnable, 100L);
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i2, final int i3) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
        // Any text disables the location button and shows the clear button. Empty text re-enables
        // location and clears suggestions; visibility 0 is VISIBLE and 4 is INVISIBLE.
        if (charSequence.length() > 0) {
            this.outer.locationButton.setEnabled(false);
            this.outer.clearButton.setVisibility(0);
        } else {
            this.outer.locationButton.setEnabled(true);
            this.outer.clearSuggestions();
            this.outer.clearButton.setVisibility(4);
        }
    }
}
