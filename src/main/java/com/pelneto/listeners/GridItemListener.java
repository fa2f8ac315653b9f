package com.pelneto.listeners;

/**
 * Marks a screen that shows its items as a grid of tiles (the magazine list).
 */
public interface GridItemListener {
}
