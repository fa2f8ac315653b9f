/*
 * On tap, calls openEditStory on the profile fragment; the tapped view is not used.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * The writers menu's "write a story" button.
 */
class WriteStoryClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    WriteStoryClickListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openEditStory();
    }
}
