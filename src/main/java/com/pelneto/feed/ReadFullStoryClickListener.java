/*
 * On tap, calls openFullStoryLink on the FullStoryFragment2 it was created with; the tapped view
 * is not used.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * Opens the full story link of the owning fragment on tap.
 */
class ReadFullStoryClickListener implements View.OnClickListener {

    final FullStoryFragment2 fragment;

    ReadFullStoryClickListener(FullStoryFragment2  fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openFullStoryLink();
    }
}
