/*
 * Serves Magazine360Activity's page list: the pager asks for a count and for pages by index, and
 * the adapter reads both straight from the activity's fragments.
 */
package com.pelneto.activities;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of the magazine screen's fragments.
 */
public class MagazinePagerAdapter extends FragmentStatePagerAdapter {
    final Magazine360Activity activity;

    public MagazinePagerAdapter(Magazine360Activity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment object each time; the list must already hold every page when
        // the pager asks.
        return (Fragment) this.activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.activity.fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // An IllegalStateException while removing a page is printed and swallowed, so paging
        // carries on instead of crashing.
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
