/*
 * Pages TabsFragment's fragmentList, reading the list on every call, so count and content follow
 * it. Returning -2 (PagerAdapter.POSITION_NONE) from getItemPosition makes notifyDataSetChanged
 * discard and rebuild every page rather than keep existing ones. destroyItem logs an
 * IllegalStateException instead of letting it crash, and a null observer is never passed on for
 * unregistration.
 */
package com.pelneto.feed;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;

public class HomePagerAdapter extends FragmentStatePagerAdapter {
    final TabsFragment tabsFragment;

    public HomePagerAdapter(TabsFragment tabsFragment, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.tabsFragment = tabsFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The position must fall within fragmentList; the cast assumes every entry is a Fragment.
        return (Fragment) tabsFragment.fragmentList.get(position);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return tabsFragment.fragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return -2;
    }
}
