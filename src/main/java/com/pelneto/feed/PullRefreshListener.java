package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.executors.NetworkManager;
import com.pelneto.utils.ResourceUtils;
import com.pelneto.utils.StringUtils;

/**
 * On pull-to-refresh, the popup is shown even when offline. The offline toast only informs the
 * user.
 */
class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FullStoryFragment2 owner;

    PullRefreshListener(FullStoryFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void onRefresh() {
        if (!NetworkManager.getInstance(owner.E()).isConnected()) {
            StringUtils.showToast(owner.E(), ResourceUtils.getString(owner.E(), R.string.dialog_title_offline));
        }
        owner.showCategoryPopup();
    }
}
