/*
 * Settles FeedFragment after a refresh by choosing one of three cases from its flags. If
 * dataChanged is set, the pending data is installed. A visible feed that is not LOADED also takes
 * the pending data. A visible, loaded feed instead runs a queued load-more page or finishes the
 * refresh. A hidden feed adopts the pending data only for full-story feeds, then loads a queued
 * page or stops the spinner. refreshPending is cleared in every case except the visible, loaded
 * one.
 */
package com.pelneto.feed;

import com.pelneto.data.Feed;
import com.pelneto.data.LoadState;

class FeedRefreshRunnable implements Runnable {
    final FeedFragment feed;

    FeedRefreshRunnable(FeedFragment feed) {
        this.feed = feed;
    }

    @Override
    public void run() {
        FeedFragment feed;
        if (this.feed.dataChanged) {
            feed = this.feed;
            Feed postData = feed.pendingFeedData;
            // feedData is assigned before setFeedData, so anything that reads feedData during that
            // call already sees the new data.
            feed.feedData = postData;
            feed.setFeedData(postData);
            feed.refreshPending = false;
        } else if (this.feed.userVisible) {
            FeedFragment feed2 = this.feed;
            if (feed2.getLoadState() != LoadState.LOADED) {
                feed = feed2;
                feed.feedData = feed.pendingFeedData;
                feed.setFeedData(feed.feedData);
                feed.refreshPending = false;
            } else {
                feed = feed2;
                if (feed.pendingLoadMore) {
                    // The flag is cleared before loading, so one queued load-more request triggers
                    // exactly one page load.
                    feed.pendingLoadMore = false;
                    feed.loadFeedPage();
                } else {
                    feed.finishRefresh();
                }
            }
        } else {
            FeedFragment feed3 = this.feed;
            if (feed3.isFullStoryFeed()) {
                feed = feed3;
                feed.feedData = feed.pendingFeedData;
            } else {
                feed = feed3;
            }
            if (feed.pendingLoadMore) {
                feed.pendingLoadMore = false;
                feed.loadFeedPage();
            } else {
                feed.setRefreshing(false);
            }
            feed.refreshPending = false;
        }
    }
}
