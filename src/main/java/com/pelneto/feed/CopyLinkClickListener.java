/*
 * Sends every click straight to the profile fragment's showAddDialog, with no check of its own.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * The writers menu's "add a link" button: opens the link dialog for a signed-in user.
 */
class CopyLinkClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    CopyLinkClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showAddDialog();
    }
}
