/*
 * Pager interaction listener for TextWebRelBuzzActivity. When the user starts an interaction, it
 * schedules a FinishWhenEmptyRunnable to run 300 ms later; ending an interaction does nothing.
 */
package com.pelneto.activities;

import android.os.Handler;

import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.activities.ui.PagerInteractionListener;

class PagerScrollListener implements PagerInteractionListener {

    final HorizontalViewPager pager;
    final TextWebRelBuzzActivity activity;

    PagerScrollListener(TextWebRelBuzzActivity textWebRelBuzzActivity, HorizontalViewPager horizontalViewPager) {
        this.activity = textWebRelBuzzActivity;
        this.pager = horizontalViewPager;
    }

    @Override
    public void onInteractionStart() {
        // The no-argument Handler posts to the calling thread's Looper.
        new Handler().postDelayed(new FinishWhenEmptyRunnable(this), 300L);
    }

    @Override
    public void onInteractionEnd() {
    }
}
