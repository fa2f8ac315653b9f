/*
 * Keeps the activity's tab strip in step with a paging view. Scrolling moves the tab indicator by
 * the same fractional offset, and settling on a page selects the tab at the same index. Both
 * callbacks do nothing while the tab layout is null.
 */
package com.pelneto.activities;

import com.pelneto.activities.ui.PageChangeListener;

class MagazinePageChangeListener implements PageChangeListener {
    final Magazine360Activity activity;

    MagazinePageChangeListener(Magazine360Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (activity.tabLayout != null) {
            // Passing false moves only the indicator while dragging, and selecting the tab is left
            // to onPageSelected.
            activity.tabLayout.setScrollPosition(position, positionOffset, false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selects the tab at index position unless it is already the current one.
        if (activity.tabLayout != null && activity.tabLayout.getSelectedTabPosition() != position) {
            activity.tabLayout.getTabAt(position).select();
        }
    }

}
