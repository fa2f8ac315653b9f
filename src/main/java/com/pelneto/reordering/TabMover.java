/*
 * Both are list indexes; the tab at the first index moves to the second.
 */
package com.pelneto.reordering;

/**
 * Moves a tab from one list position to another while it is dragged.
 */
public interface TabMover {
    void moveTab(int fromPosition, int toPosition);
}
