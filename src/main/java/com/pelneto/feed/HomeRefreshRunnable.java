/*
 * When run, calls loadFirstPage and then reloadFeed on the home FeedFragment, always in that
 * order.
 */
package com.pelneto.feed;

/**
 * The refresh card on the home feed: loads the feed again from its first page.
 */
class HomeRefreshRunnable implements Runnable {
    final FeedFragment fragment;

    HomeRefreshRunnable(FeedFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.loadFirstPage();
        fragment.reloadFeed();
    }
}
