/*
 * Opens the current story from the clicked view, then fires the writers main button's click, as
 * the other profile action listeners do.
 */
package com.pelneto.feed;

import android.view.View;

class ViewActionClickListener implements View.OnClickListener {

    private final ProfileFragment owner;

    ViewActionClickListener(ProfileFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.openCurrentStory(v);
        owner.writersMainButton.callOnClick();
    }
}
