/*
 * Serves the activity's tabFragments as pager pages and tabTitles as page titles, both by index,
 * so the two lists must stay in step. Its styleTab recolours a tab's label for the activity and
 * for TabSelectionListener.
 */
package com.pelneto.search;

import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;

class SearchPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
  final NewSearchActivity activity;

  public SearchPagerAdapter(NewSearchActivity activity, FragmentManager fm) {
    super(fm);
    this.activity = activity;
  }

  @Override
  public int getCount() {
    return activity.tabFragments.size();
  }

  @Override
  public Fragment getItem(int position) {
    return (Fragment) activity.tabFragments.get(position);
  }

  /**
   * position must name an existing tab, and the tab_text layout is inflated when the tab has no
   * custom view yet.
   */
  public void styleTab(int position, int selectedColor) {
    com.google.android.material.tabs.TabLayout.Tab tab = activity.tabLayout.getTabAt(position);
    // Get and inflate custom layout for a tab
    View tabView = tab.getCustomView();
    if (tabView == null) {
      LayoutInflater factory = LayoutInflater.from(activity.getApplicationContext());
      tabView = factory.inflate(R.layout.tab_text, null);
    }
    CustomTextView textView = (CustomTextView) tabView.findViewById(R.id.tab_text);
    textView.setLanguage(activity.language, 1);
    textView.setTextColor(selectedColor);
    tab.setCustomView(tabView);
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return (CharSequence) activity.tabTitles.get(position);
  }
}
