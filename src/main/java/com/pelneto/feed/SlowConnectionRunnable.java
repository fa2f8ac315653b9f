/*
 * Switches the FeedFragment's refresh indicator to a slow-connection message, first calling
 * setIndicatorTextSize(false) when the indicator is visible and its text doesn't start with the
 * fetching prefix.
 */
package com.pelneto.feed;

class SlowConnectionRunnable implements Runnable {
    final FeedFragment fragment;

    SlowConnectionRunnable(FeedFragment h) {
        this.fragment = h;

    }


    @Override
    public void run() {
        if (this.fragment.refreshIndicatorLayout.getVisibility() == 0 && !this.fragment.refreshIndicatorText.getText().toString().startsWith(" Fetching`")) {
            FeedFragment.setIndicatorTextSize(this.fragment, false);
        }
        this.fragment.refreshIndicatorText.setText(" Connection is slow, download in progress");
    }
}
