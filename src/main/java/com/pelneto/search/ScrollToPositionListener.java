/*
 * Scrolls the fragment's grid to a stored position once, on the first layout pass after it is
 * registered.
 */
package com.pelneto.search;

import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;

class ScrollToPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MyInterestsFragment host;
    final int position;
    ScrollToPositionListener(MyInterestsFragment host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so it fires only once; otherwise the requestLayout below would set off
        // another layout pass and call it again.
        host.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (host.recyclerView.getLayoutManager() != null && host.recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutParams = (GridLayoutManager) host.recyclerView.getLayoutManager();
            layoutParams.scrollToPosition(position);
            layoutParams.requestLayout();
        }
    }
}
