/*
 * On tap, opens the same profile overflow menu as OverflowClickListener, but anchored to
 * toolbarOverflowIcon instead of overflowButton.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * The collapsed toolbar's overflow icon opens the profile menu there.
 */
class ToolbarOverflowClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    ToolbarOverflowClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showOverflowMenu(fragment.toolbarOverflowIcon);
    }
}
