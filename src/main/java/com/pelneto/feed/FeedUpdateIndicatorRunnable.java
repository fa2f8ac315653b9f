/*
 * Shows FeedFragment's top refresh banner and slides it open with an ExpandCollapseAnimation. It
 * then schedules refreshRunnable 10 seconds later on uiHandler. The banner text depends on
 * needsReload and on whether the feed already has data. Nothing happens when the indicator layout
 * has not been created.
 */
package com.pelneto.feed;

import com.pelneto.activities.ui.ExpandCollapseAnimation;

class FeedUpdateIndicatorRunnable implements Runnable {
    final FeedFragment feed;

    FeedUpdateIndicatorRunnable(FeedFragment feed) {
        this.feed = feed;
    }

    @Override
    public void run() {
        FeedFragment feed = this.feed;
        if (feed.refreshIndicatorLayout != null) {
            // With stories already showing, the banner switches to its progress section and hides
            // the new-stories section.
            if (feed.feedData != null && !feed.feedData.isEmpty()) {
                // The reloading flag is consumed here: one run hides the content loader and resets
                // the flag, so the next run shows the loader again.
                if (feed.reloading) {
                    feed.reloading = false;
                    feed.contentLoader.setVisibility(8);
                } else {
                    feed.contentLoader.setVisibility(0);
                }
                feed.refreshProgressContainer.setVisibility(0);
                feed.refreshNewStoriesContainer.setVisibility(8);
                FeedFragment.setIndicatorTextSize(feed, true);
                if (feed.needsReload) {
                    FeedFragment.setIndicatorTextSize(feed, true);
                    feed.refreshIndicatorText.setText(" Updating feed based on your location ");
                } else {
                    // needsReload takes the location text with the larger size. Otherwise the
                    // smaller size and "Checking for updates..." are used.
                    FeedFragment.setIndicatorTextSize(feed, false);
                    feed.refreshIndicatorText.setText("  Checking for updates...");
                }

                ExpandCollapseAnimation animTopShow = new ExpandCollapseAnimation(feed.refreshIndicatorLayout, 500, 0, feed.hostActivity);
                feed.refreshIndicatorLayout.startAnimation(animTopShow);
                // Removing the callback before posting keeps at most one pending refreshRunnable
                // from here. A second call within 10 s pushes the deadline back instead of adding
                // another run.
                feed.uiHandler.removeCallbacks(feed.refreshRunnable);
                feed.uiHandler.postDelayed(feed.refreshRunnable, 10000L);
            } else {
                if (feed.needsReload) {
                    FeedFragment.setIndicatorTextSize(feed, true);
                    feed.refreshIndicatorText.setText(" Updating feed based on your location ");
                } else {
                    FeedFragment.setIndicatorTextSize(feed, false);
                    // An empty or null feed shows "Fetching feed" and does not touch the progress,
                    // new-stories or content-loader views.
                    feed.refreshIndicatorText.setText(" Fetching feed");
                }

                ExpandCollapseAnimation animTopShow = new ExpandCollapseAnimation(feed.refreshIndicatorLayout, 500, 0, feed.hostActivity);
                feed.refreshIndicatorLayout.startAnimation(animTopShow);
                feed.uiHandler.removeCallbacks(feed.refreshRunnable);
                feed.uiHandler.postDelayed(feed.refreshRunnable, 10000L);
            }
        }
    }
}
