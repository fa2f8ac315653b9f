/*
 * GridLayoutManager built from the given context, span count, orientation and reverse flag. Its
 * canScrollVertically override always reports true.
 */
package com.pelneto.feed;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

class NonScrollingGridLayoutManager extends GridLayoutManager {
    NonScrollingGridLayoutManager(LanguageTilesFragment parent, Context context, int spanCount, int orientation, boolean reverse) {
        super(context, spanCount, orientation, reverse);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }
}
