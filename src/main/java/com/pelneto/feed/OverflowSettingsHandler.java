/*
 * Click listener that opens the profile fragment's overflow menu, passing its toolbar overflow
 * icon rather than the clicked view.
 */
package com.pelneto.feed;

import android.view.View;

class OverflowSettingsHandler implements View.OnClickListener {
    final ProfileFragment owner;

    OverflowSettingsHandler(ProfileFragment profileFragment) {
        this.owner = profileFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.showOverflowMenu(this.owner.toolbarOverflowIcon);
    }
}
