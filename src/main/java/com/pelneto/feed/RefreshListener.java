package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.executors.NetworkManager;
import com.pelneto.utils.ResourceUtils;
import com.pelneto.utils.StringUtils;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FullStoryFragment owner;

    RefreshListener(FullStoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // When offline, a message is shown but loadIfVisible still runs, so the refresh is never
        // skipped.
        if(!NetworkManager.getInstance(this.owner.E()).isOnline()) {
            StringUtils.showMessage(this.owner.E(), ResourceUtils.getString(this.owner.E(), R.string.dialog_title_offline));
        }

        this.owner.loadIfVisible();
    }
}
