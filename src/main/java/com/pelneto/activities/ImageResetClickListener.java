/*
 * The two sizes are captured when the listener is built, and the reset writes them into
 * PostAImageActivity's static imageWrapper.
 */
package com.pelneto.activities;

import android.view.View;

/**
 * Removes the story image: the image area goes back to its empty size (screen-wide height,
 * wrapper width) and the story loses its image.
 */
class ImageResetClickListener implements View.OnClickListener {
    final PostAImageActivity activity;
    final int height;
    final int width;

    ImageResetClickListener(PostAImageActivity activity, int height, int width) {
        this.activity = activity;
        this.height = height;
        this.width = width;
    }

    @Override
    public void onClick(View view) {
        // hasImage goes false first, so the image area accepts taps again through
        // ImageContainerClickListener.
        activity.hasImage = false;
        activity.storyImageView.setImageDrawable(null);
        PostAImageActivity.imageWrapper.getLayoutParams().height = height;
        PostAImageActivity.imageWrapper.getLayoutParams().width = width;
        // Changing the layout params alone does not resize the view; requestLayout makes the new
        // sizes take effect.
        PostAImageActivity.imageWrapper.requestLayout();
        activity.removeImageButton.setVisibility(View.GONE);
        activity.article.setImageUrl(null);
    }
}
