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

    /** The editor asks to publish the story: the second form of setItem. */
    default void publishItem(FeedItem item, boolean loadNext) {
        setItem(item, loadNext);
    }

    /** The editor has loaded the story's contents: loading is over. */
    default void onEditorContentsLoaded() {
        hideLoading();
    }

    /** The editor refused to publish (blank, too short or too long a story); as refresh. */
    default void onValidationFailed() {
        refresh();
    }

    /** The title reached its word limit; as refresh. */
    default void onLimitReached() {
        refresh();
    }
}
