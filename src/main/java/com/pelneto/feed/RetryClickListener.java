/*
 * Retries loading the feed from its first page on tap, exactly as the refresh listener does.
 */
package com.pelneto.feed;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final FeedFragment fragment;

    RetryClickListener(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadFirstPage();
    }
}
