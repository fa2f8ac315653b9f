/*
 * Neither call names the friend, only that a check changed.
 */
package com.pelneto.listeners;

/**
 * Told by the friends list that a friend was checked or unchecked for sharing.
 */
public interface FriendListener {

    void onFriendChecked();

    void onFriendUnchecked();
}
