/*
 * Handles a pull-to-refresh on FullStoryFragment2. When offline it shows the offline title as a
 * toast, but in both cases it still asks the fragment to render the story again.
 */
package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

class PullRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FullStoryFragment2 owner;

    PullRefreshListener(FullStoryFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void onRefresh() {
        if (!NetworkManager.getInstance(owner.getContext()).isConnected()) {
            StringUtils.showToast(owner.getContext(), ResourceUtils.getString(owner.getContext(), R.string.dialog_title_offline));
        }
        owner.renderStory();
    }
}
