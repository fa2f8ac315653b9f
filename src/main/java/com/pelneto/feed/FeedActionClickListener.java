/*
 * On tap, tells the held FullStoryFragment to open the full article; the tapped view is not
 * consulted.
 */
package com.pelneto.feed;

import android.view.View;

class FeedActionClickListener implements View.OnClickListener {

    final FullStoryFragment fragment;

    FeedActionClickListener(FullStoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openFullArticle();
    }
}
