/*
 * One callback per loaded story, with the Post as its only argument.
 */
package com.pelneto.listeners;

import com.pelneto.data.Post;

/**
 * Told when a story of the feed has loaded.
 */
public interface FeedItemListener {

    void onStoryLoaded(Post story);
}
