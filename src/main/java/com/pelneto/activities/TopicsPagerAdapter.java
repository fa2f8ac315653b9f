/*
 * Serves the topic screen's pages straight from the owning activity's pageFragments and tabTitles
 * lists, so both lists must have the same length and order. The adapter keeps no copy of them:
 * changes to the lists become visible only when the pager asks again.
 */
package com.pelneto.activities;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Pages of the topic screen's fragments, titled by its tab titles.
 */
public class TopicsPagerAdapter extends FragmentStatePagerAdapter {
    final TopicsSourcesTabbedActivity activity;

    public TopicsPagerAdapter(TopicsSourcesTabbedActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // The list holds plain objects; an entry that is not a Fragment throws ClassCastException
        // here.
        return (Fragment) this.activity.pageFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count is the fragment list's size; tabTitles must have at least this many
        // entries or getPageTitle throws.
        return this.activity.pageFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) this.activity.tabTitles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // An IllegalStateException from the base class's removal is printed and dropped, so
            // the pager goes on running.
            super.destroyItem(container, position, object);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
