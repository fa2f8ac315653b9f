/*
 * Keeps the discover tab strip and pager in step. Selecting a tab restyles its custom view through
 * the activity and moves the pager to the tab's index; unselecting a tab restyles its view back.
 */
package com.pelneto.activities;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;
import com.pelneto.util.StringUtils;

class DiscoverTabSelectedListener implements OnTabSelectedListener {
    final DiscoverActivity activity;
    DiscoverTabSelectedListener(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }

    public void onTabReselected(Tab tab) {
        if (StringUtils.isEmpty(this.activity.fragments)) {
            return;
        }
        Fragment fragment = (Fragment) this.activity.fragments.get(tab.getPosition());
    }

    public void onTabSelected(Tab tab) {
        // Tabs without a custom view are not handled, so the pager does not move for them.
        if (tab.getCustomView() != null) {
            this.activity.selectTabView(tab.getCustomView());
            // false turns off the scroll animation, so the pager jumps straight to the page.
            this.activity.viewPager.setCurrentItem(tab.getPosition(), false);
        }
    }

    public void onTabUnselected(Tab tab) {
        View view = tab.getCustomView();
        tab.getPosition();
        this.activity.unselectTabView(view);
    }
}
