package com.pelneto.feed;

import com.pelneto.data.FeedItem;

/**
 * Lets the feed remove, clear, set and refresh the items it shows.
 */
public interface FeedItemCallback {
    void removeItem(FeedItem item);

    void clearItems();

    FeedItem getCurrentItem();

    void setItem(FeedItem item);

    /**
     * canSet is a second form of setItem.
     */
    void setItem(FeedItem item, boolean canSet);

    void hideLoading();

    void refresh();
}
