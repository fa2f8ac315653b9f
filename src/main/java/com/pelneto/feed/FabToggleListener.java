/*
 * Opens and closes the profile's writers FAB menu. Each click flips writersMenuOpen, rotates the
 * clicked view toward the new state, swaps the main button's icon and slides the three action
 * buttons in or out.
 */
package com.pelneto.feed;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.util.ResourceUtils;

class FabToggleListener implements View.OnClickListener {
    final ProfileFragment owner;

    FabToggleListener(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The new state is computed before it is stored, so rotateView gets the target state
        // rather than the current one.
        boolean visible = !owner.writersMenuOpen;

        ResourceUtils.rotateView(v, visible);
        owner.writersMenuOpen = visible;

        if (owner.writersMenuOpen) {
            Drawable iconDrawable = ContextCompat.getDrawable(owner.getActivity(), R.drawable.ic_action_plus_fab);
            owner.writersMainButton.setImageDrawable(iconDrawable);
            // The offsets come from each button's current size: writeStory uses only its height,
            // postImage both width and height, and copyLink only its width. Sizes are read at
            // click time.
            ResourceUtils.translateView(owner.writeStoryButton, 0, owner.writeStoryButton.getHeight(), 0, 0);
            ResourceUtils.translateView(owner.postImageButton, owner.postImageButton.getWidth(), owner.postImageButton.getHeight(), 0, 0);
            ResourceUtils.translateView(owner.copyLinkButton, owner.copyLinkButton.getWidth(), 0, 0, 0);
        } else {
            // Closing passes the same sizes in the opposite argument positions, mirroring the
            // opening move. The icon switches back after the animations are started.
            ResourceUtils.translateViewBack(owner.writeStoryButton, 0, 0, 0, owner.writeStoryButton.getHeight());
            ResourceUtils.translateViewBack(owner.postImageButton, 0, 0, owner.postImageButton.getWidth(), owner.postImageButton.getHeight());
            ResourceUtils.translateViewBack(owner.copyLinkButton, 0, 0, owner.copyLinkButton.getWidth(), 0);

            Drawable iconDrawable = ContextCompat.getDrawable(owner.getActivity(), R.drawable.writers_main_icon);
            owner.writersMainButton.setImageDrawable(iconDrawable);
        }
    }
}
