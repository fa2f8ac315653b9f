/*
 * Tab listener for ProfileFragment that styles the selected and unselected tab views, keeps the
 * view pager on the selected tab, and refreshes the current tab whenever a tab is left.
 */
package com.pelneto.feed;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pelneto.util.StringUtils;

class HomeTabListener implements TabLayout.OnTabSelectedListener {
    final ProfileFragment parent;

    HomeTabListener(ProfileFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View custom = tab.getCustomView();
        // A tab without a custom view is neither styled nor switched to.
        if (custom == null) {
            return;
        }

        parent.styleSelectedTab(custom);
        // Passing false switches pages without the smooth-scroll animation.
        parent.viewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (StringUtils.isEmpty(parent.pages)) {
            return;
        }

        Fragment child = parent.pages.get(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View custom = tab.getCustomView();
        parent.styleUnselectedTab(custom);

        int position = tab.getPosition();
        parent.refreshCurrentTab();
    }
}
