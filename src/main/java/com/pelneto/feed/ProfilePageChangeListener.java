/*
 * Keeps ProfileFragment's tab strip in step with its pager. Scrolling moves the tab indicator, and
 * a settled page selects the matching tab. In both cases a hosting HomeActivity is asked to update
 * its logo visibility.
 */
package com.pelneto.feed;

import com.pelneto.activities.HomeActivity;

class ProfilePageChangeListener implements com.pelneto.activities.ui.PageChangeListener {
    final ProfileFragment parent;

    ProfilePageChangeListener(ProfileFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onPageScrolled(int position, float offset, int pixels) {
        // Passing false moves the indicator without updating the selected tab, which
        // onPageSelected handles.
        parent.tabLayout.setScrollPosition(position, offset, false);
        if (parent.getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) parent.getActivity();
            homeActivity.updateLogoVisibility();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Calling select only on a change avoids a reselect event for the tab already shown.
        if (parent.tabLayout.getSelectedTabPosition() != position) {
            parent.tabLayout.getTabAt(position).select();
        }

        if (parent.getActivity() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) parent.getActivity();
            homeActivity.updateLogoVisibility();
        }
    }
}
