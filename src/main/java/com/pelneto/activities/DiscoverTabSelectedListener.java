package com.pelneto.activities;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.e_2;
import com.google.android.material.tabs.j_2;
import com.pelneto.utils.StringUtils;

/**
 * Keeps the discover tab strip and the view pager in sync.
 */
class DiscoverTabSelectedListener implements e_2 {
    final DiscoverActivity activity;
    DiscoverTabSelectedListener(DiscoverActivity discoverActivity) {
        this.activity = discoverActivity;
    }

    /**
     * Returns early when the fragment list is empty, so indexing by tab position cannot fail on an
     * empty list.
     */
    public void a(j_2 tab) {
        if (StringUtils.isEmpty(this.activity.fragments)) {
            return;
        }
        Fragment fragment = (Fragment) this.activity.fragments.get(tab.c());
    }

    /**
     * Jumps to the page without animation, and only for tabs that have a custom view.
     */
    public void b(j_2 tab) {
        if (tab.a() != null) {
            this.activity.selectTabView(tab.a());
            this.activity.viewPager.a(tab.c(), false);
        }
    }

    public void c(j_2 tab) {
        View view = tab.a();
        tab.c();
        this.activity.unselectTabView(view);
    }
}
