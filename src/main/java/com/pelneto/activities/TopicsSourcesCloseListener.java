/*
 * Closes the topic screen when the user swipes back while already on the first page. It reads the
 * pager from the owning activity 300 ms after a swipe starts.
 */
package com.pelneto.activities;

import android.os.Handler;

import com.pelneto.activities.ui.PagerInteractionListener;

/**
 * Swiping back past the first page closes the screen: 300 ms after a swipe starts, the screen
 * closes if the pager stands on page 0.
 */
class TopicsSourcesCloseListener implements PagerInteractionListener {
    final TopicsSourcesTabbedActivity activity;

    TopicsSourcesCloseListener(TopicsSourcesTabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInteractionStart() {
        // The Handler is tied to the looper of the calling thread. The 300 ms delay lets the pager
        // settle before its current page is read.
        new Handler().postDelayed(() -> {
            if (activity.viewPager.getCurrentItem() == 0) {
                activity.finish();
            }
        }, 300L);
    }

    @Override
    public void onInteractionEnd() {
    }
}
