/*
 * Deferred call that reports an ad as shown to FullStoryFragment2, always with type 2 and the
 * position and post captured at construction.
 */
package com.pelneto.feed;

import com.pelneto.data.Post;

class ArticleStateRunnable implements Runnable {
    final int position;
    final Post article;
    final FullStoryFragment2 fragment;

    ArticleStateRunnable(FullStoryFragment2 fragment, int position, Post article) {
        this.position = position;
        this.article = article;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onAdShown(position, 2, article);
    }
}
