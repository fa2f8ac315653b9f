/*
 * On tap, asks the FullStoryFragment to open its current story, always passing 0 as the second
 * argument.
 */
package com.pelneto.feed;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
    final FullStoryFragment feed;

    DetailClickListener(FullStoryFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onClick(View v) {
        feed.openStory(feed.story, 0);
    }
}
