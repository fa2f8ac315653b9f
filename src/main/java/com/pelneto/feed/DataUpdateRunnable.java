/*
 * Deferred step that, when run, adds the captured Post as a story card at the captured position in
 * a FullStoryFragment, passing true as the third argument.
 */
package com.pelneto.feed;

import com.pelneto.data.Post;

class DataUpdateRunnable implements Runnable {

    final int position;
    final Post story;
    final FullStoryFragment fragment;

    DataUpdateRunnable(FullStoryFragment fragment, int pos, Post data) {
        this.fragment = fragment;
        position = pos;
        story = data;
    }

    @Override
    public void run() {
        fragment.addStoryCard(position, story, true);
    }
}
