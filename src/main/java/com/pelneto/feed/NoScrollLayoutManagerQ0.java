package com.pelneto.feed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list manager whose j() and k() always return false.
 */
class NoScrollLayoutManagerQ0 extends LinearLayoutManager {

    NoScrollLayoutManagerQ0(FullStoryFragment fragment, Context context) {
        super(VERTICAL, false);
    }

    @Override
    public boolean j() {
        return false;
    }

    @Override
    public boolean k() {
        return false;
    }
}
