package com.pelneto.feed;

import android.view.View;

/**
 * The new-stories banner: a tap shows the pending stories from the top (FeedFragment.showPendingFromTop).
 */
class BackClickListener implements View.OnClickListener {
    final FeedFragment fragment;

    BackClickListener(FeedFragment hostFragment) {
        fragment = hostFragment;
    }

    @Override
    public void onClick(View view) {
        FeedFragment.showPendingFromTop(fragment);
    }
}
