/*
 * Callback pair signalling when user interaction with a pager starts and ends.
 */
package com.pelneto.activities.ui;

public interface PagerInteractionListener {
    void onInteractionStart();
    void onInteractionEnd();
}
