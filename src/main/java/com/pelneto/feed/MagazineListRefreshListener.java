/*
 * Handles a pull on the magazine list: with no network it only shows a toast, and with one it
 * calls setLoading(true).
 */
package com.pelneto.feed;

import com.celebplus.R;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

/**
 * On swipe-to-refresh, shows an offline toast when there is no connection, otherwise turns on the
 * loading state.
 */
class MagazineListRefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    final MagazineListFragment fragment;

    MagazineListRefreshListener(MagazineListFragment magazineListFragment) {
        fragment = magazineListFragment;
    }

    @Override
    public void onRefresh() {
        // Offline, setLoading is not called, so whatever loading state the fragment had stays as
        // it was.
        if (!NetworkManager.getInstance(fragment.getContext()).isConnected()) {
            StringUtils.showToast(fragment.getContext(), ResourceUtils.getString(fragment.getContext(), R.string.dialog_title_offline));
        } else {
            fragment.setLoading(true);
        }
    }
}
