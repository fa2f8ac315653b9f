/*
 * One callback with the loaded Post, so implementers must check it for null.
 */
package com.pelneto.listeners;

import com.pelneto.data.Post;

/**
 * Told when a story's article has loaded; null when the load failed.
 */
public interface ArticleListener {

    void onArticleLoaded(Post article);
}
