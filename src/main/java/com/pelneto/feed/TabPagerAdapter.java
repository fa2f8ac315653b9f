package com.pelneto.feed;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.M;
import androidx.fragment.app.j_2;
import androidx.fragment.app.t;

/**
 * Pager over the profile pages. It recreates pages on every data change.
 */
public class TabPagerAdapter extends M{
    final ProfileFragment outer;

    public TabPagerAdapter(ProfileFragment profileFragment, t t) {
        super(t);
        outer = profileFragment;
    }

    @Override
    public j_2 b(final int position) {
        return (j_2) outer.pages.get(position);
    }

    @Override
    public int a() {
        return this.outer.pages.size();
    }

    /**
     * An IllegalStateException from removing a page, which can happen after state is saved, is
     * logged rather than crashing.
     */
    @Override
    public void a(ViewGroup container, int position, Object object) {
        try {
            super.a(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null observers are ignored rather than passed to the superclass.
     */
    @Override
    public void c(final DataSetObserver dataSetObserver) {
        if (dataSetObserver != null) {
            super.c(dataSetObserver);
        }
    }

    /**
     * -2 is POSITION_NONE, so every page is treated as changed and rebuilt on
     * notifyDataSetChanged.
     */
    @Override
    public int a(final Object o) {
        return -2;
    }
}
