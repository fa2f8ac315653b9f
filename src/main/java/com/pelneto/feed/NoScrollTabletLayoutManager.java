/*
 * A two-column grid layout manager that reports it can scroll in neither direction, so the list
 * itself never scrolls.
 */
package com.pelneto.feed;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The related stories on a tablet: two columns that never scroll themselves, since the story's
 * outer scroll view does the scrolling.
 */
class NoScrollTabletLayoutManager extends GridLayoutManager {

    NoScrollTabletLayoutManager(FullStoryFragment fragment, Context context) {
        super(context, 2);
    }

    @Override
    public boolean canScrollHorizontally() {
        // Returning false here and below leaves drag gestures to the enclosing scrolling parent.
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
