/*
 * Settles the suggestions screen: it hides the keyboard, refocuses search, runs at most one
 * deferred feed reload, and marks loading as done once an adapter exists.
 */
package com.pelneto.feed;

import com.pelneto.data.LoadState;

class ListRefreshRunnable implements Runnable {
    final SuggestionsFragment owner;
    final boolean refresh;

    ListRefreshRunnable(SuggestionsFragment fragment, boolean refresh) {
        this.owner = fragment;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        owner.hideKeyboard();
        owner.refocusSearch();
        if (refresh && owner.pendingLoad && owner.topicsList != null) {
            // The flag is cleared before reloading, so a repeated run cannot reload again.
            owner.pendingLoad = false;
            owner.reloadFeed();
        }
        if (owner.feedAdapter != null) {
            owner.loadState = LoadState.LOADED;
            owner.trackPageView();
        }
    }
}
