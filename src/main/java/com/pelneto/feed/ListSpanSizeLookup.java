/*
 * Grid span lookup for the suggestions list that gives every position exactly one span, whatever
 * the adapter's view type.
 */
package com.pelneto.feed;

class ListSpanSizeLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {
    final SuggestionsFragment2 fragment;

    ListSpanSizeLookup(final SuggestionsFragment2 f) {
        this.fragment = f;
    }

    @Override
    public int getSpanSize(int position) {
        fragment.adapter.getItemViewType(position);
        return 1;
    }
}
