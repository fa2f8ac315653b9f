/*
 * Per-page record pairing an item with its position, offset, scrolling flag and width factor.
 */
package com.pelneto.activities.ui;

class PageItemInfo {
    Object item;
    int position;
    float offset;
    boolean scrolling;
    float widthFactor;
}
