/*
 * One empty default call whose flag is true while the list loads.
 */
package com.pelneto.listeners;

/**
 * A screen that shows its items as a grid of tiles (the magazine list), told when its list starts
 * or stops loading; does nothing unless overridden.
 */
public interface GridItemListener {
    default void onLoadingChanged(boolean loading) {
    }
}
