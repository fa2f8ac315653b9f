/*
 * Keeps a TopicsSourcesTabbedActivity's tab strip in step with its pager; each callback does
 * nothing while the activity has no tabLayout.
 */
package com.pelneto.activities;

import com.pelneto.activities.ui.PageChangeListener;

/**
 * Moves the tab strip with the pages: the indicator follows a swipe and the page shown selects
 * its tab.
 */
class TabPageChangeListener implements PageChangeListener {
    final TopicsSourcesTabbedActivity activity;

    TabPageChangeListener(TopicsSourcesTabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (activity.tabLayout != null) {
            // false leaves the selected tab's text as it is during a swipe; onPageSelected does
            // the selecting.
            activity.tabLayout.setScrollPosition(position, positionOffset, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Skips a tab that is already selected, so a tab tap that moved the pager does not select
        // its tab again.
        if (activity.tabLayout != null && activity.tabLayout.getSelectedTabPosition() != position) {
            activity.tabLayout.getTabAt(position).select();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
