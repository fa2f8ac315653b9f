/*
 * Adds setAppBarCollapsed to FeedFragment2, which enables swipe refresh exactly when not collapsed
 * and does nothing while swipeRefresh is null.
 */
package com.pelneto.feed;

/**
 * A story feed shown as a page of the profile screen. While the profile's header is fully
 * collapsed, pull-to-refresh is off, so pulling down brings the header back first.
 */
public class ProfileFeedFragment extends FeedFragment2 {

    public void setAppBarCollapsed(boolean collapsed) {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(!collapsed);
        }
    }
}
