package com.pelneto.activities;

import com.pelneto.feed.FriendsFragment;

/**
 * Runs the load on a new, unattached FriendsFragment, not one held by the activity.
 */
class DiscoverRefreshRunnable implements Runnable {
    DiscoverRefreshRunnable(DiscoverActivity discoverActivity) {
    }

    public void run() {
        new FriendsFragment().loadFeed(false);
    }
}
