package com.pelneto.feed;

import com.celebplus.R;
import com.pelneto.executors.NetworkManager;
import com.pelneto.utils.ResourceUtils;
import com.pelneto.utils.StringUtils;

/**
 * On swipe-to-refresh, shows an offline toast when there is no connection, otherwise turns on the
 * loading state.
 */
class OfflineRefreshListener2 implements androidx.swiperefreshlayout.widget.n {
    final TopicListFragment fragment;

    OfflineRefreshListener2(TopicListFragment topicListFragment) {
        fragment = topicListFragment;
    }

    @Override
    public void a() {
        if (!NetworkManager.getInstance(fragment.E()).isConnected()) {
            StringUtils.showToast(fragment.E(), ResourceUtils.getString(fragment.E(), R.string.dialog_title_offline));
        } else {
            fragment.setLoading(true);
        }
    }
}
