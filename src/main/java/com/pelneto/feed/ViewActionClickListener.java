package com.pelneto.feed;

import android.view.View;

/**
 * Hands the tap to the profile screen's own click handling and then triggers the writers main button.
 */
class ViewActionClickListener implements View.OnClickListener {

    private final ProfileFragment owner;

    ViewActionClickListener(ProfileFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.onClick(v);
        owner.writersMainButton.callOnClick();
    }
}
