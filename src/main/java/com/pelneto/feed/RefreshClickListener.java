/*
 * Reloads the feed from its first page when tapped, through FeedFragment.loadFirstPage.
 */
package com.pelneto.feed;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final FeedFragment fragment;

    RefreshClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadFirstPage();
    }
}
