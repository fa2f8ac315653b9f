/*
 * Opens the profile's story editor, then fires the writers main button's click, as the other two
 * profile action listeners do.
 */
package com.pelneto.feed;

import android.view.View;

class FirstActionClickListener implements View.OnClickListener {

    private final ProfileFragment owner;

    FirstActionClickListener(ProfileFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openEditStory();
        owner.writersMainButton.callOnClick();
    }
}
