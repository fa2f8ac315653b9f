/*
 * Runs on the UI thread after LoadCallback fires. It copies the feed from the fragment's feedState
 * into pendingFeedData and sets dataChanged before calling reloadFeed.
 */
package com.pelneto.feed;

import com.pelneto.data.Feed;

class UpdateStateRunnable implements Runnable {
    final LoadCallback fragment;

    UpdateStateRunnable(LoadCallback loadCallback) {
        fragment = loadCallback;
    }

    @Override
    public void run() {
        FeedFragment feedFragment = this.fragment.fragment;
        feedFragment.pendingFeedData = feedFragment.feedState.getFeed();
        feedFragment = this.fragment.fragment;
        feedFragment.dataChanged = true;
        Feed feedData = feedFragment.feedData;
        feedFragment.reloadFeed();
    }
}
