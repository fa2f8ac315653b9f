/*
 * Two calls with no arguments, sent from the list's controls back to its screen.
 */
package com.pelneto.listeners;

/**
 * A screen listing friends or followers: asked to invite friends to the app, or to load its list
 * again.
 */
public interface FeedLoadListener {

    void onInviteClicked();

    void onReload();
}
