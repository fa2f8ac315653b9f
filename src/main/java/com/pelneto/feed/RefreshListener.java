package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

/**
 * Swipe-to-refresh handler for a FullStoryFragment. When offline, it shows the offline dialog
 * title as a message, but it calls FeedFragment.loadIfVisibleOf in both cases, so a reload is
 * attempted regardless of connectivity.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FullStoryFragment owner;

    RefreshListener(FullStoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        if(!NetworkManager.getInstance(this.owner.getContext()).isConnected()) {
            StringUtils.showMessage(this.owner.getContext(), ResourceUtils.getString(this.owner.getContext(), R.string.dialog_title_offline));
        }

        FeedFragment.loadIfVisibleOf(this.owner);
    }
}
