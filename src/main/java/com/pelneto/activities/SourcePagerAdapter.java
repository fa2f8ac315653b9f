package com.pelneto.activities;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.O;

/**
 * Pages come straight from the activity's fragment list, so that list must not shrink while the
 * pager holds a higher position.
 */
class SourcePagerAdapter extends O {
    final SourceActivity activity;

    public SourcePagerAdapter(SourceActivity sourceActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = sourceActivity;
    }

    /**
     * An IllegalStateException from the superclass is printed and swallowed, so the page operation
     * is simply skipped.
     */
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

    /**
     * A null observer is never handed to the superclass.
     */
    public void c(DataSetObserver observer) {
        if (observer != null) {
            super.c(observer);
        }
    }

    public int a() {
        return this.activity.fragments.size();
    }
}
