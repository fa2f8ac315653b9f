/*
 * Every implementer must handle row taps. Follow and unfollow arrive as separate calls with the
 * row's position, so a screen that only handles taps can leave them out.
 */
package com.pelneto.listeners;

import android.view.View;

/**
 * Told by a list of topics, categories or tabs that a row was tapped, or that its follow button
 * was pressed. Follow and unfollow do nothing unless overridden.
 */
public interface CategoryListener {

    void onItemClick(int position, View view);

    default void onFollow(int position) {
    }

    default void onUnfollow(int position) {
    }
}
