/*
 * Mirrors view pager movement onto the activity's tab strip: scrolling moves the indicator, and a
 * settled page selects its tab.
 */
package com.pelneto.search;

import com.pelneto.activities.ui.PageChangeListener;

class PagerTabSync implements PageChangeListener {
  final NewSearchActivity activity;

  PagerTabSync(NewSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    activity.tabLayout.setScrollPosition(position, positionOffset, false);
  }

  @Override
  public void onPageSelected(int position) {
    // Selecting only when the tab differs avoids firing TabSelectionListener again, which would
    // set the pager item once more.
    if (activity.tabLayout.getSelectedTabPosition() != position) {
      activity.tabLayout.getTabAt(position).select();
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
