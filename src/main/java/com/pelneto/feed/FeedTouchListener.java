/*
 * Registered on the feed's RecyclerView, it sees each touch before the list handles it.
 */
package com.pelneto.feed;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.activities.HomeActivity;

/**
 * Any touch on the feed list hides the keyboard; the touch itself is never consumed.
 */
class FeedTouchListener implements RecyclerView.OnItemTouchListener {
    final FeedFragment2 feed;

    FeedTouchListener(FeedFragment2 feed) {
        this.feed = feed;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        feed.hideKeyboard();
        // Only the home screen has a logo to update; under any other host, only the keyboard is
        // hidden.
        if (feed.getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) feed.getActivity();
            homeActivity.updateLogoVisibility();
        }

        // Returning false lets the list still scroll and take clicks.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        feed.hideKeyboard();
    }

    /**
     * No touch is ever intercepted, so a child's request to block intercepting needs no handling.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disableIntercept) {

    }
}
