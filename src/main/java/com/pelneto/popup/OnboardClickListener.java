/*
 * Handles taps on the sheet's Done text. It calls the fragment's listener with
 * onLoadingChanged(true) when BookmarkStore holds any pick, and with false when it is empty.
 */
package com.pelneto.popup;

import android.view.View;

import com.pelneto.util.BookmarkStore;

class OnboardClickListener implements View.OnClickListener {
    final FollowOnboardFragment fragment;

    OnboardClickListener(FollowOnboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick ( View v ) {
        BookmarkStore store = BookmarkStore.getInstance();

        if (store.getCount() == 0 ) {
            fragment.listener.onLoadingChanged(false);

        } else {
            fragment.listener.onLoadingChanged(true);

        }
    }
}
