/*
 * On tap, runs FeedFragment.shouldShowEmptyStateOf for the feed fragment and then replays a click
 * on its share button.
 */
package com.pelneto.feed;

import android.view.View;

class FabPlusClickListener implements View.OnClickListener {
    final FeedFragment2 fragment;

    FabPlusClickListener(final FeedFragment2 f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        FeedFragment.shouldShowEmptyStateOf(fragment);

        fragment.shareFab.callOnClick();
    }
}
