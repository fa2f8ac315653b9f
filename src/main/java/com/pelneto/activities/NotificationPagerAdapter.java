/*
 * Backs the notification pager with exactly one page: the fragment handed in at construction. The
 * activity argument is not kept.
 */
package com.pelneto.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class NotificationPagerAdapter extends FragmentPagerAdapter {
    Fragment page;

    public NotificationPagerAdapter(NotificationActivity notificationActivity, FragmentManager fragmentManager, Fragment page) {
        super(fragmentManager);
        this.page = page;
    }

    public Fragment getItem(int position) {
        return this.page;
    }

    public int getCount() {
        return 1;
    }

    public int getItemPosition(Object object) {
        // -2 is POSITION_NONE, so the pager rebuilds the page on every data change.
        return -2;
    }
}
