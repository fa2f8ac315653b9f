/*
 * When a pager gesture starts on the notification screen, posts a NotificationFinishRunnable to
 * run 300 ms later. That runnable closes the activity if the pager is still on page 0. Gesture
 * ends are ignored.
 */
package com.pelneto.activities;

import android.os.Handler;

import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.activities.ui.PagerInteractionListener;

class NotificationPagerListener implements PagerInteractionListener {
    final NotificationActivity activity;
    final HorizontalViewPager pager;
    NotificationPagerListener(NotificationActivity notificationActivity, HorizontalViewPager viewPager) {
        this.activity = notificationActivity;
        this.pager = viewPager;
    }

    public void onInteractionStart() {
        new Handler().postDelayed(new NotificationFinishRunnable(this), 300);
    }

    public void onInteractionEnd() {
    }
}
