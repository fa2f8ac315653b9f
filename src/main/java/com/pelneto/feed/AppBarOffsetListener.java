/*
 * Sets the feed container's top padding from how far the app bar has collapsed, and flags
 * refreshPending2 once it is mostly collapsed.
 */
package com.pelneto.feed;

import com.google.android.material.appbar.AppBarLayout;

class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    final FeedFragment2 feed;

    AppBarOffsetListener(FeedFragment2 feed) {
        this.feed = feed;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // For example, an offset of -150 over a range of 200 gives 0.75, which takes the collapsed
        // branch; between 0.6 and 0.7 neither branch runs, so the padding keeps its last state.
        double percentage = Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange();

        if (percentage >= 0.7) {
            // Collapsed
            feed.container.setPadding(0,20,0,0);
            feed.refreshPending2 = true;
        }

        if(percentage <= 0.6) {
            // Expanded
            feed.container.setPadding(0,0,0,0);
        }
    }
}
