/*
 * Ends the feed's pull-to-refresh state and then animates the refresh indicator layout with an
 * ExpandCollapseAnimation tied to the host activity.
 */
package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.activities.ui.ExpandCollapseAnimation;

class RefreshAnimationRunnable implements Runnable {
    final FeedFragment fragment;

    RefreshAnimationRunnable(FeedFragment feedFragment) {
        this.fragment = feedFragment;
    }

    @Override
    public void run() {
        SwipeRefreshLayout swipeRefreshLayout = this.fragment.swipeRefresh;
        // The null check keeps this from running once the fragment's refresh view is gone, for
        // example after the view is destroyed before the posted run.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            FeedFragment feedFragment = this.fragment;
            ExpandCollapseAnimation animation = new ExpandCollapseAnimation(feedFragment.refreshIndicatorLayout, 300, 1, feedFragment.hostActivity);
            this.fragment.refreshIndicatorLayout.startAnimation(animation);
        }
    }
}
