/*
 * Toggles the feed's floating button menu: each tap flips isActive, rotates the tapped view, and
 * slides the add and menu buttons.
 */
package com.pelneto.feed;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.pelneto.util.ResourceUtils;

class FabToggleClickListener implements View.OnClickListener {
    final FeedFragment2 fragment;

    FabToggleClickListener(final FeedFragment2 f) {
        this.fragment = f;
    }
    @Override
    public void onClick(View v) {
        fragment.isActive = !fragment.isActive;
        ResourceUtils.rotateView(v, fragment.isActive);
        // When active, the share button shows the plus icon and the two buttons move from an
        // offset of their own width and height back to their origin. When inactive, they move out
        // by that size and the share button gets the writer icon.
        if (fragment.isActive) {
            fragment.shareFab.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), com.celebplus.R.drawable.ic_action_plus_fab));

            ResourceUtils.translateViewBack(fragment.addFab, fragment.addFab.getWidth(), fragment.addFab.getHeight(), 0, 0);
            ResourceUtils.translateViewBack(fragment.menuFab, fragment.menuFab.getWidth(), fragment.menuFab.getHeight(), 0, 0);
        } else {
            ResourceUtils.translateView(fragment.addFab, 0, 0, fragment.addFab.getWidth(), fragment.addFab.getHeight());
            ResourceUtils.translateView(fragment.menuFab, 0, 0, fragment.menuFab.getWidth(), fragment.menuFab.getHeight());
            fragment.shareFab.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), com.celebplus.R.drawable.writers_main_icon));
        }
    }
}
