/*
 * On tap, opens ProfileFragment's overflow menu anchored to its overflowButton, whichever view was
 * tapped.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * The profile header's overflow icon opens the profile menu there.
 */
class OverflowClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    OverflowClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showOverflowMenu(fragment.overflowButton);
    }
}
