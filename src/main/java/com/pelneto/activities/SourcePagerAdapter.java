/*
 * Supplies the source screen's pager from the activity's fragments list, reading the count and
 * each item from it on every call.
 */
package com.pelneto.activities;

import android.database.DataSetObserver;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * As a FragmentPagerAdapter it keeps fragments it has created in the fragment manager. Without a
 * getItemPosition override, existing pages are kept across notifyDataSetChanged.
 */
class SourcePagerAdapter extends FragmentPagerAdapter {
    final SourceActivity activity;

    public SourcePagerAdapter(SourceActivity sourceActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = sourceActivity;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // An IllegalStateException during teardown is printed and ignored.
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public Fragment getItem(int position) {
        return (Fragment) this.activity.fragments.get(position);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is skipped.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public int getCount() {
        return this.activity.fragments.size();
    }
}
