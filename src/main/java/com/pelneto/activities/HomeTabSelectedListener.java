/*
 * Installed on HomeActivity's bottom TabLayout; every step is handed to HomeActivity, keyed by the
 * tab's position.
 */
package com.pelneto.activities;

import com.google.android.material.tabs.TabLayout;

/**
 * The home bottom tabs: a selected tab gets the selected style, its fragment and its banner, and
 * the tap is logged; an unselected tab goes back to the plain style.
 */
class HomeTabSelectedListener implements TabLayout.OnTabSelectedListener {
    final HomeActivity activity;

    HomeTabSelectedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The same position picks the fragment, the banner and the analytics event, so all three
        // always refer to one tab.
        int position = tab.getPosition();
        activity.styleSelectedTab(tab.getCustomView());
        activity.showTabFragment(position);
        activity.loadAdForTab(position);
        activity.trackBottomTabTap(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        activity.styleTabIcon(tab.getCustomView(), tab.getPosition());
    }

    /**
     * Tapping the tab that is already selected does nothing.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
