package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.n;

/**
 * Swipe listener that only clears the refresh indicator; nothing is reloaded.
 */
class PhotoRefreshListener implements n {
    final RefreshableFragment outer;

    PhotoRefreshListener(RefreshableFragment outer) {
        this.outer = outer;
    }

    @Override
    public void a() {
        this.outer.swipeLayout.a(false);
    }
}
