package com.pelneto.feed;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.M;
import androidx.fragment.app.t;

/**
 * Pager adapter backed by TabsFragment.fragmentList. The page count and pages always come from
 * that live list.
 */
public class HomePagerAdapter extends M {
    final TabsFragment tabsFragment;

    public HomePagerAdapter(TabsFragment tabsFragment, t fragmentManager) {
        super(fragmentManager);
        this.tabsFragment = tabsFragment;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        try {
            // An IllegalStateException from the superclass is logged, not rethrown, so a page in a
            // bad fragment state does not crash the pager.
            super.a(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Fragment b(int position) {
        return (Fragment) tabsFragment.fragmentList.get(position);
    }

    @Override
    public void c(DataSetObserver observer) {
        // A null observer is ignored instead of being passed to the superclass.
        if (observer != null) {
            super.c(observer);
        }
    }

    @Override
    public int a() {
        return tabsFragment.fragmentList.size();
    }

    @Override
    public int a(Object object) {
        // Always returns -2 for every page.
        return -2;
    }
}
