/*
 * Posted by MagazineListFragment.setUserVisibleHint. Each run hides the keyboard and resets search
 * focus, and the first run that finds the fragment visible with a recycler view builds the adapter
 * and calls loadFeed(false).
 */
package com.pelneto.feed;

import com.pelneto.adapters.MagazineAdapter;
import com.pelneto.data.LoadState;

class VisibleHintRunnable implements Runnable {
    final MagazineListFragment owner;
    final boolean visible;

    VisibleHintRunnable(MagazineListFragment magazineListFragment, boolean z) {
        this.owner = magazineListFragment;
        this.visible = z;
    }

    @Override
    public void run() {
        this.owner.hideKeyboard();
        this.owner.resetSearchFocus();
        if (this.visible && this.owner.firstLoad && this.owner.recyclerView != null) {
            // firstLoad is cleared first, so later runs never rebuild the adapter or repeat this
            // load.
            this.owner.firstLoad = false;
            // Types 0 and 2 pass false as the third adapter argument, others true; only type 0
            // shows a header.
            if (this.owner.listType == 0 || this.owner.listType == 2) {
                MagazineListFragment magazineListFragment = this.owner;
                magazineListFragment.adapter = new MagazineAdapter(magazineListFragment, magazineListFragment.language, false, this.owner.listType);
            } else {
                MagazineListFragment magazineListFragment2 = this.owner;
                magazineListFragment2.adapter = new MagazineAdapter(magazineListFragment2, magazineListFragment2.language, true, this.owner.listType);
            }
            if (this.owner.listType == 0) {
                this.owner.adapter.setShowHeader(true);
            }
            this.owner.recyclerView.setAdapter(this.owner.adapter);
            this.owner.loadFeed(false);
        }
        // Any run after an adapter exists marks the state loaded and lets trackView send the view
        // event if visible.
        if (this.owner.adapter != null) {
            this.owner.loadState = LoadState.LOADED;
            this.owner.trackView();
        }
    }
}
