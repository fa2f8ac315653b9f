/*
 * When a pager gesture starts on the discover screen, posts a DiscoverInteractionRunnable to run
 * 300 ms later. The end of a gesture is ignored.
 */
package com.pelneto.activities;

import android.os.Handler;

import com.pelneto.activities.ui.PagerInteractionListener;

class DiscoverPageListener implements PagerInteractionListener {
    final DiscoverActivity activity;
    DiscoverPageListener(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }

    public void onInteractionStart() {
        // The Handler binds to the calling thread's looper, so the runnable runs on that thread.
        new Handler().postDelayed(new DiscoverInteractionRunnable(this), 300);
    }

    public void onInteractionEnd() {
    }
}
