package com.pelneto.activities;

/**
 * The pager adapter for the activity's tab fragments.
 */
class TabsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
  final TextWebRelBuzzActivity activity;

  public TabsPagerAdapter(TextWebRelBuzzActivity activity, androidx.fragment.app.FragmentManager fm) {
    super(fm);
    this.activity = activity;
  }

  @Override
  public int getCount() {
    // Page count and titles both come from the activity's lists, which must stay the same length.
    return activity.fragments.size();
  }

  @Override
  public androidx.fragment.app.Fragment getItem(int index) {
    return activity.fragments.get(index);
  }

  @Override
  public CharSequence getPageTitle(int index) {
    return activity.titles.get(index);
  }

  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE: pages are recreated whenever the data set changes.
    return -2;
  }
}
