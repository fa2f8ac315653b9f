/*
 * Both calls are keyed by the row's position, and onRemove also carries a boolean flag from the
 * list.
 */
package com.pelneto.listeners;

import android.view.View;

/**
 * Told by a list of blocked sources or users (or of followers) that a row was tapped, or that its
 * remove button was pressed.
 */
public interface BlockedListListener {

    void onItemClick(int position, View view);

    void onRemove(int position, boolean flag);
}
