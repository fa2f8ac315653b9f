/*
 * Grid span rule that lets the first position fill two columns and gives each other position one;
 * the fragment argument is ignored.
 */
package com.pelneto.newSearch;

import androidx.recyclerview.widget.GridLayoutManager;

class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    HeaderSpanSizeLookup(TopicSearchFragment fragment) {}

    // The first item spans two columns
    @Override
    public int getSpanSize(int position) {
        if (position == 0) {
            return 2;
        } else {
            return 1;
        }
    }
}
