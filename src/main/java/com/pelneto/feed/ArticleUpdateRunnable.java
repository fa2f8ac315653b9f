/*
 * Deferred call that reports an ad as shown to a FeedFragment, passing the position, type and post
 * that were fixed when the runnable was built.
 */
package com.pelneto.feed;

import com.pelneto.data.Post;

class ArticleUpdateRunnable implements Runnable {
    final int position;
    final Post article;
    final int type;
    final FeedFragment fragment;

    ArticleUpdateRunnable(FeedFragment fragment, int position, int type, Post article) {
        this.position = position;
        this.article = article;
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void run() {

        fragment.onAdShown(position, type, article);
    }
}
