package com.pelneto.search;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import core.shared.util.common.Strings;

/**
 * Keeps the pager and the tab colours in step with tab selection.
 */
class TabSelectionListener implements com.google.android.material.tabs.e_2 {
  final NewSearchActivity activity;

  TabSelectionListener(NewSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void b(com.google.android.material.tabs.j_2 tab) {
    // Moves the pager first, then recolours the chosen tab with the selected colour.
    activity.viewPager.setCurrentItem(tab.c());

    // update styling
    int selectedColor = activity.getSelectedTabColor();
    activity.pagerAdapter.styleTab(tab.c(), selectedColor);
  }

  @Override
  public void a(com.google.android.material.tabs.j_2 tab) {

  }

  /**
   * An unselected tab returns to the default colour: the dark resource normally, the light one in
   * night mode.
   */
  @Override
  public void c(com.google.android.material.tabs.j_2 tab) {
    // update styling
    int defaultColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.category_tab_default_dark);
    if (Strings.isNightMode()) {
      defaultColor = ContextCompat.getColor(activity.getApplicationContext(), R.color.category_tab_default_light);
    }
    activity.pagerAdapter.styleTab(tab.c(), defaultColor);
  }
}
