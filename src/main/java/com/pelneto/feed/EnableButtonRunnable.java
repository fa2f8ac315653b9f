/*
 * Deferred step that turns the feed's pull-to-refresh gesture back on when run.
 */
package com.pelneto.feed;

class EnableButtonRunnable implements Runnable {
    final FeedFragment fragment;

    EnableButtonRunnable(FeedFragment hostFragment) {
        fragment = hostFragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setEnabled(true);
    }
}
