/*
 * Serves ProfileFragment's pages list to a ViewPager, reading the list afresh for every item and
 * count.
 */
package com.pelneto.feed;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    final ProfileFragment outer;

    public TabPagerAdapter(ProfileFragment profileFragment, FragmentManager t) {
        super(t);
        outer = profileFragment;
    }

    @Override
    public Fragment getItem(final int position) {
        return (Fragment) outer.pages.get(position);
    }

    @Override
    public int getCount() {
        return this.outer.pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // An IllegalStateException from the base destroyItem is printed and swallowed, so removing
        // a page does not crash the pager.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver dataSetObserver) {
        // A null observer is ignored rather than passed to the base class.
        if (dataSetObserver != null) {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }

    @Override
    public int getItemPosition(final Object o) {
        // -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged every page is treated as
        // gone and rebuilt from pages.
        return -2;
    }
}
