/*
 * Calls reloadFeed on the fragment it was built with when the queued delay ends.
 */
package com.pelneto.feed;

/**
 * The reload that scheduleReload queues.
 */
class DelayedReloadRunnable implements Runnable {
    final FeedFragment fragment;

    DelayedReloadRunnable(FeedFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.reloadFeed();
    }
}
