/*
 * Handles a swipe-to-refresh on the magazine grid. When connected it shows the fragment's
 * placeholder items; offline it shows an offline toast instead.
 */
package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.StringUtils;

class OfflineRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final MagazineGridFragment fragment;

    OfflineRefreshListener(MagazineGridFragment magazineGridFragment) {
        this.fragment = magazineGridFragment;
    }

    @Override
    public void onRefresh() {
        // Connectivity is checked on each refresh, so the same pull gives placeholders or a toast
        // depending on the network state at that moment.
        if (NetworkManager.getInstance(this.fragment.getContext()).isConnected()) {
            MagazineGridFragment magazineGridFragment = this.fragment;
            magazineGridFragment.showItems(magazineGridFragment.createPlaceholderItems());
        } else {
            StringUtils.showToast(this.fragment.getContext(), this.fragment.getString(R.string.dialog_title_offline));
        }
    }
}
