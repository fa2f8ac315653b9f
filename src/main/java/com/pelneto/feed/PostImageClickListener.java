/*
 * On tap, calls openPostImage on the profile fragment; the tapped view itself is not used.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * The writers menu's "post an image" button.
 */
class PostImageClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    PostImageClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openPostImage();
    }
}
