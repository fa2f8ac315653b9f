/*
 * Stops the feed's pull-to-refresh spinner. Then, if the refresh indicator layout exists, it posts
 * AnimateViewRunnable on a new Handler of the current thread, to run after the fragment's
 * refreshDelay.
 */
package com.pelneto.feed;

import android.os.Handler;

class DelayedRevealRunnable implements Runnable {
    final boolean visible;
    final FeedFragment fragment;

    DelayedRevealRunnable(FeedFragment hostFragment, boolean isHidden) {
        fragment = hostFragment;
        visible = isHidden;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(false);
        if (fragment.refreshIndicatorLayout != null) {
            new Handler().postDelayed(new AnimateViewRunnable(this), fragment.refreshDelay);
        }
    }
}
