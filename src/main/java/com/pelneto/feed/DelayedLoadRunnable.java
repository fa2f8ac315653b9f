/*
 * Called shortly after a MagazineGridFragment visibility change. On the first visible run with a
 * view bound, it installs a WallpaperAdapter filled with placeholder cards. Whenever an adapter
 * exists, it marks the fragment LOADED and sends its analytics.
 */
package com.pelneto.feed;

import com.pelneto.adapters.WallpaperAdapter;
import com.pelneto.data.LoadState;

class DelayedLoadRunnable implements Runnable {
    final MagazineGridFragment owner;
    final boolean visible;

    DelayedLoadRunnable(MagazineGridFragment owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void run() {
        if(this.visible && this.owner.firstLoad && this.owner.recyclerView != null) {
            // Cleared before building the adapter, so later posted runs skip this block and only
            // refresh the load state.
            this.owner.firstLoad = false;
            MagazineGridFragment scrollListener = this.owner;
            scrollListener.adapter = new WallpaperAdapter(this.owner);
            this.owner.recyclerView.setAdapter(this.owner.adapter);
            this.owner.showItems(this.owner.createPlaceholderItems());
        }

        if(this.owner.adapter != null) {
            MagazineGridFragment loadFrag = this.owner;
            loadFrag.loadState = LoadState.LOADED;
            loadFrag.sendAnalytics();
        }

    }
}
