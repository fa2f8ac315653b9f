/*
 * Set on PostAImageActivity's image area; the picked image comes back to that activity's result
 * handling under IMAGE_REQUEST_CODE.
 */
package com.pelneto.activities;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the empty image area opens the gallery to pick the story image.
 */
class ImageContainerClickListener implements View.OnClickListener {
    final PostAImageActivity activity;

    ImageContainerClickListener(PostAImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored while an image is set; ImageResetClickListener clears hasImage so a new
        // one can be picked.
        if (activity.hasImage) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PostAImageActivity.IMAGE_REQUEST_CODE);
    }
}
