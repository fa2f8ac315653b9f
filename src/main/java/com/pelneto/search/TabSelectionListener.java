/*
 * Keeps the view pager and tab label colours in line with tab selection: a selected tab moves the
 * pager to its page and gets the selected colour, and an unselected tab gets a default colour.
 */
package com.pelneto.search;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.helpers.Strings;

class TabSelectionListener implements com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
  final NewSearchActivity activity;

  TabSelectionListener(NewSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onTabSelected(com.google.android.material.tabs.TabLayout.Tab tab) {
    activity.viewPager.setCurrentItem(tab.getPosition());

    // update styling
    int selectedColor = activity.getSelectedTabColor();
    activity.pagerAdapter.styleTab(tab.getPosition(), selectedColor);
  }

  /**
   * Reselecting the current tab changes nothing.
   */
  @Override
  public void onTabReselected(com.google.android.material.tabs.TabLayout.Tab tab) {

  }

  @Override
  public void onTabUnselected(com.google.android.material.tabs.TabLayout.Tab tab) {
    // update styling
    int defaultColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.category_tab_default_dark);
    if (Strings.isNightMode()) {
      defaultColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.category_tab_default_light);
    }
    activity.pagerAdapter.styleTab(tab.getPosition(), defaultColor);
  }
}
