/*
 * Receives the article card menu's four actions, each with the card's list position and its
 * FeedItem; ArticleMenuItemListener calls the first three directly.
 */
package com.pelneto.views;

import com.pelneto.data.FeedItem;

/**
 * The screen that owns the article cards of a list (see ArticleCardView): the card's menu asks it
 * to open, edit, delete a story or show the editor's comments on it.
 */
public interface CardListener {
    void showStoryDetail(int position, FeedItem item);

    void openEditor(int position, FeedItem item);

    void showComments(int position, FeedItem item);

    void deleteStory(int position, FeedItem item);
}
