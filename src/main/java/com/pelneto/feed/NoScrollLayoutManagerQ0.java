/*
 * Keeps a FullStoryFragment list vertical and unreversed, while refusing scrolling on both axes,
 * so a RecyclerView using it does not scroll its content by drag or fling.
 */
package com.pelneto.feed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list manager whose canScrollHorizontally() and canScrollVertically() always return false.
 */
class NoScrollLayoutManagerQ0 extends LinearLayoutManager {

    NoScrollLayoutManagerQ0(FullStoryFragment fragment, Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
