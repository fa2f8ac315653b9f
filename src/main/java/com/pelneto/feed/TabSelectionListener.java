/*
 * Handles TabsFragment's tab events. Selecting a tab that has a custom view restyles it and jumps
 * the pager to that page without smooth scrolling. Unselecting restyles the tab to default and,
 * for a FeedFragment page, calls initFeed. Reselecting calls loadFirstPage on a FeedFragment page.
 * The tab position doubles as an index into fragmentList, so tabs and list entries must stay in
 * the same order.
 */
package com.pelneto.feed;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pelneto.util.StringUtils;

class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    final TabsFragment pager;

    TabSelectionListener(TabsFragment pager) {
        this.pager = pager;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        TabsFragment home = pager;

        // A null or empty fragmentList makes reselection a no-op.
        if (StringUtils.isEmpty(home.fragmentList)) {
            return;
        }

        Fragment fragment = (Fragment) home.fragmentList.get(tab.getPosition());

        if (fragment instanceof FeedFragment) {
            ((FeedFragment) fragment).loadFirstPage();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs without a custom view neither get restyled nor move the pager.
        if (tab.getCustomView() == null) {
            return;
        }

        TabsFragment home = pager;
        home.styleSelectedTab(tab.getCustomView());
        // false makes the pager jump straight to the page, without animating through the pages
        // between.
        home.tabsViewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View view = tab.getCustomView();
        int position = tab.getPosition();

        TabsFragment home = pager;
        home.styleDefaultTab(view);

        // The page is looked up by the unselected tab's position, and only FeedFragment pages are
        // reset.
        Fragment fragment = (Fragment) home.fragmentList.get(position);

        if (fragment instanceof FeedFragment) {
            ((FeedFragment) fragment).initFeed();
        }
    }
}
