/*
 * Opens the profile's image-posting flow, then fires the writers main button's click, as the other
 * profile action listeners do.
 */
package com.pelneto.feed;

import android.view.View;

class SecondActionClickListener implements View.OnClickListener {

    private final ProfileFragment owner;

    SecondActionClickListener(ProfileFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openPostImage();
        owner.writersMainButton.callOnClick();
    }
}
