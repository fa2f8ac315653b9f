package com.pelneto.activities;

import com.pelneto.feed.FriendsFragment;

/**
 * Runs the load on the FriendsFragment of the tab the activity shows.
 */
class DiscoverRefreshRunnable implements Runnable {
    final DiscoverActivity activity;

    DiscoverRefreshRunnable(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }

    public void run() {
        ((FriendsFragment) activity.fragments.get(activity.viewPager.getCurrentItem())).loadFeed(false);
    }
}
