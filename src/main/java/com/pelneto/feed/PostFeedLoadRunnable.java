/*
 * When run, hides the friends screen's progress only if the fragment is still added, so a detached
 * fragment is left alone.
 */
package com.pelneto.feed;

/**
 * Stops the friends list's loading indicator a while after a feed load, should the load not have
 * reached the list.
 */
class PostFeedLoadRunnable implements Runnable {
    final FriendsFragment fragment;

    PostFeedLoadRunnable(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.isAdded()) {
            fragment.hideProgress();
        }
    }
}
