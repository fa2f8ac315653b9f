/*
 * Mirrors ViewPager movement onto TabsFragment's tab strip. During a swipe it moves the tab
 * indicator by the page offset. When a page settles on a different tab, it selects that tab. On
 * scrolls and scroll-state changes it also asks the host to update its logo visibility, but only
 * when the host is a HomeActivity.
 */
package com.pelneto.feed;

import com.pelneto.activities.HomeActivity;
import com.pelneto.activities.ui.PageChangeListener;

class HomePagerListener implements PageChangeListener {
    final TabsFragment tabsFragment;

    HomePagerListener(TabsFragment tabsFragment) {
        this.tabsFragment = tabsFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (tabsFragment.getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) tabsFragment.getActivity();
            homeActivity.updateLogoVisibility();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passing the fractional offset moves the indicator partway: position 1 with offset 0.5
        // places it halfway between tabs 1 and 2. false leaves the selected-tab text state
        // unchanged.
        tabsFragment.tabLayout.setScrollPosition(position, positionOffset, false);

        if (tabsFragment.getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) tabsFragment.getActivity();
            homeActivity.updateLogoVisibility();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab strip is only touched when the selected page differs from the tab it reports.
        if (tabsFragment.tabLayout.getSelectedTabPosition() != position) {
            // Selecting the tab fires the tab layout's selection listeners. getTabAt returns null
            // for a position outside the tab count.
            tabsFragment.tabLayout.getTabAt(position).select();
        }
    }
}
