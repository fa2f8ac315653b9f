/*
 * Connects the topic screen's TabLayout to its ViewPager and recolours the tab labels as the
 * selection moves. It reads the pager and both colours from the owning
 * TopicsSourcesTabbedActivity, so that activity has to create them before this listener is
 * attached.
 */
package com.pelneto.activities;

import android.view.View;

import com.celebplus.R;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.ui.CustomTextView;

/**
 * Keeps the topic tabs and the pager in step: a selected tab shows its page and takes the
 * selected text colour, an unselected one goes back to the default colour.
 */
class TopicTabListener implements TabLayout.OnTabSelectedListener {
    final TopicsSourcesTabbedActivity activity;

    TopicTabListener(TopicsSourcesTabbedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab index and page index must match; tab 2 shows page 2.
        activity.viewPager.setCurrentItem(tab.getPosition());
        setTextColor(tab, activity.getSelectedTabColor());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTextColor(tab, activity.getDefaultTabColor());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void setTextColor(TabLayout.Tab tab, int color) {
        View view = tab.getCustomView();
        // Tabs without a custom view are skipped. A custom view without an R.id.tab_text child
        // would throw at the cast.
        if (view != null) {
            ((CustomTextView) view.findViewById(R.id.tab_text)).setTextColor(color);
        }
    }
}
