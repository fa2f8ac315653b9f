/*
 * Handles pull-to-refresh for a PhotoViewFragment by loading nothing and immediately turning the
 * refresh spinner back off.
 */
package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class ResetRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final PhotoViewFragment fragment;

    ResetRefreshListener(PhotoViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.swipeLayout.setRefreshing(false);
    }

}
