/*
 * Forwards both adapter change and invalidation notices to the pager's dataSetChanged, so the
 * pager treats the two alike.
 */
package com.pelneto.activities.ui;

import android.database.DataSetObserver;

class PagerDataSetObserver extends DataSetObserver {
    final HorizontalViewPager pager;

    PagerDataSetObserver(HorizontalViewPager pager, ItemPositionComparator itemPositionComparator) {
        this.pager = pager;
    }

    @Override
    public void onChanged() {
        pager.dataSetChanged();
    }

    @Override
    public void onInvalidated() {
        pager.dataSetChanged();
    }
}
