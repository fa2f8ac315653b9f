package com.pelneto.activities;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.M;

/**
 * Shares the fragment-list rules of SourcePagerAdapter.
 */
public class DiscoverPagerAdapter extends M {
    final DiscoverActivity activity;
    public DiscoverPagerAdapter(DiscoverActivity discoverActivity, FragmentManager fm) {
        super(fm);
        this.activity = discoverActivity;
    }

    public void a(ViewGroup container, int position, Object object) {
        try {
            super.a(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public Fragment b(int position) {
        return (Fragment) this.activity.fragments.get(position);
    }

    public void c(DataSetObserver observer) {
        if (observer != null) {
            super.c(observer);
        }
    }

    public int a() {
        return this.activity.fragments.size();
    }

    /**
     * Returning -2 (POSITION_NONE) makes the pager recreate every page on notifyDataSetChanged, so
     * changes to the list show up.
     */
    public int a(Object object) {
        return -2;
    }
}
