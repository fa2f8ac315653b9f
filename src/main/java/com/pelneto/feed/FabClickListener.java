/*
 * On a click, starts the feed's image-posting flow and then fires the share FAB's own click
 * handler, in that order.
 */
package com.pelneto.feed;

import android.view.View;

class FabClickListener implements View.OnClickListener {
    final FeedFragment2 owner;

    FabClickListener(FeedFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openPostImage();
        owner.shareFab.callOnClick();
    }
}
