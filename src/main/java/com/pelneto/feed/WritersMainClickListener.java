/*
 * Toggles the writers menu by writersMenuOpen: when closed it opens the menu, and when open it
 * hands the closing to refreshCurrentTab.
 */
package com.pelneto.feed;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.util.ResourceUtils;

/**
 * The writers button opens the writers menu (write, post an image, add a link) or closes it again.
 */
class WritersMainClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    WritersMainClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.writersMenuOpen) {
            // Collapses the menu the same way refreshCurrentTab does.
            fragment.refreshCurrentTab();
            return;
        }
        ResourceUtils.setFabVisible(fragment.writersMainButton, true);
        // The flag must be set here so the next tap takes the closing branch.
        fragment.writersMenuOpen = true;
        ResourceUtils.setPadding(fragment.writeStoryButton, 0, 0, 0, 0);
        ResourceUtils.setPadding(fragment.postImageButton, 0, 0, 0, 0);
        ResourceUtils.setPadding(fragment.copyLinkButton, 0, 0, 0, 0);
        // getActivity must be non-null here; the close icon marks that a second tap closes the
        // menu.
        fragment.writersMainButton.setImageDrawable(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.ic_action_close));
    }
}
