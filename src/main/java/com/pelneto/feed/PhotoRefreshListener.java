/*
 * Pull-to-refresh listener for PhotoViewFragment that only turns the refresh spinner off, so a
 * pull reloads nothing.
 */
package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class PhotoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PhotoViewFragment outer;

    PhotoRefreshListener(PhotoViewFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onRefresh() {
        this.outer.swipeLayout.setRefreshing(false);
    }
}
