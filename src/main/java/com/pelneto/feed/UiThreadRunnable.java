/*
 * When run, reaches the fragment through its UiThreadCallback parent and calls reloadFeed on it.
 */
package com.pelneto.feed;

/**
 * After a story was added to the magazine shown, reloads that magazine's feed.
 */
class UiThreadRunnable implements Runnable {
    final UiThreadCallback parent;

    UiThreadRunnable(UiThreadCallback parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.fragment.reloadFeed();
    }
}
