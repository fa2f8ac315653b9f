/*
 * Restarts the owner's feed from scratch. It marks data as changed and reloading, zeroes the
 * loaded count and scrolls to the top if the list exists, then rebuilds the feed state before
 * starting a load.
 */
package com.pelneto.feed;

class RefreshRunnable implements Runnable {
    final ActivityCallback owner;

    RefreshRunnable(ActivityCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.dataChanged = true;
        owner.fragment.reloading = true;
        owner.fragment.loadedCount = 0;
        if (owner.fragment.recyclerView != null)
            owner.fragment.recyclerView.scrollToPosition(0);
        owner.fragment.recreateFeedState();
        owner.fragment.startLoad(true, false);
    }
}
