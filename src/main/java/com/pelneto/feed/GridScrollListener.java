/*
 * Scroll listener for the stories grid that ties pull-to-refresh to scroll position: the owner's
 * refresh layout is enabled only while the list sits at the top. Paging is not used, so loadMore
 * does nothing.
 */
package com.pelneto.feed;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelneto.activities.ui.EndlessScrollListener;

class GridScrollListener extends EndlessScrollListener {
    final MyStoriesFragment owner;

    GridScrollListener(MyStoriesFragment myStoriesFragment, GridLayoutManager gridLayoutManager, int threshold) {
        super(gridLayoutManager, threshold);
        this.owner = myStoriesFragment;
    }

    @Override // com.pelneto.activities.ui.EndlessScrollListener
    public void loadMore(int page, int totalCount) {
    }

    @Override // com.pelneto.activities.ui.EndlessScrollListener
    public void onNotTop() {
        this.owner.refreshLayout.setEnabled(false);
    }

    @Override // com.pelneto.activities.ui.EndlessScrollListener
    public void onTop() {
        this.owner.refreshLayout.setEnabled(true);
    }
}
