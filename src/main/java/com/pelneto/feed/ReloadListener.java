/*
 * Pull-to-refresh handler that reloads SuggestionsFragment2's feed by calling loadFeed(true).
 */
package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

class ReloadListener implements SwipeRefreshLayout.OnRefreshListener {
    final SuggestionsFragment2 owner;

    ReloadListener(SuggestionsFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.loadFeed(true);
    }
}
