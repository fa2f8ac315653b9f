/*
 * Feeds the discover ViewPager from the activity's fragments list, reading the count and the item
 * for each position straight from that list on every call. It also tolerates two teardown cases:
 * an IllegalStateException while destroying a page is printed and swallowed, and a null observer
 * is not unregistered.
 */
package com.pelneto.activities;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class DiscoverPagerAdapter extends FragmentStatePagerAdapter {
    final DiscoverActivity activity;
    public DiscoverPagerAdapter(DiscoverActivity discoverActivity, FragmentManager fm) {
        super(fm);
        this.activity = discoverActivity;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public Fragment getItem(int position) {
        return (Fragment) this.activity.fragments.get(position);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public int getCount() {
        return this.activity.fragments.size();
    }

    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE. On every notifyDataSetChanged the pager drops each
        // page and calls getItem again, so list changes show up even at an unchanged index.
        return -2;
    }
}
