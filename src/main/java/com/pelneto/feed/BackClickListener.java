package com.pelneto.feed;

import android.view.View;

/**
 * Forwards taps to the fragment's back handling.
 */
class BackClickListener implements View.OnClickListener {
    final FeedFragment fragment;

    BackClickListener(FeedFragment hostFragment) {
        fragment = hostFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onBackClicked();
    }
}
