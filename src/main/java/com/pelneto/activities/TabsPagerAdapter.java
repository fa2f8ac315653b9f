package com.pelneto.activities;

/**
 * The pager adapter for the activity's tab fragments.
 */
class TabsPagerAdapter extends androidx.fragment.app.O {
  final TextWebRelBuzzActivity activity;

  public TabsPagerAdapter(TextWebRelBuzzActivity activity, androidx.fragment.app.t fm) {
    super(fm);
    this.activity = activity;
  }

  @Override
  public int a() {
    // Page count and titles both come from the activity's lists, which must stay the same length.
    return activity.fragments.size();
  }

  @Override
  public androidx.fragment.app.j_2 b(int index) {
    return activity.fragments.get(index);
  }

  @Override
  public CharSequence a(int index) {
    return activity.titles.get(index);
  }

  @Override
  public int a(Object object) {
    // POSITION_NONE: pages are recreated whenever the data set changes.
    return -2;
  }
}
