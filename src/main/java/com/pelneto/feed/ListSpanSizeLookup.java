package com.pelneto.feed;

/**
 * Span lookup in which every position takes one span.
 */
class ListSpanSizeLookup extends androidx.recyclerview.widget.I {
    final SuggestionsFragment2 fragment;

    ListSpanSizeLookup(final SuggestionsFragment2 f) {
        this.fragment = f;
    }

    @Override
    public int a(int position) {
        // Called only for its side effect; the result is ignored.
        fragment.adapter.d(position);
        return 1;
    }
}
