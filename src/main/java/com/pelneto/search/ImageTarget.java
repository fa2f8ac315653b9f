/*
 * Glide target that draws into one ImageView. Placeholder, error and cleared drawables are set
 * directly, and a ready resource goes through the request's transition, with a direct set as the
 * fallback.
 */
package com.pelneto.search;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageTarget extends com.bumptech.glide.request.target.BaseTarget {
    final ImageView imageView;

    ImageTarget(TopicViewHolder topicViewHolder, ImageView view) {
        super();
        this.imageView = view;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {

        // The transition gets a new DrawableImageViewTarget on the same view; when it returns
        // false, meaning it did not set the drawable, the drawable is set here.
        if (!transition.transition((Drawable) resource, new com.bumptech.glide.request.target.DrawableImageViewTarget(imageView))) {
            imageView.setImageDrawable((Drawable) resource);
        }
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Reports a fixed 250 by 250 size at once instead of measuring the view; the callback is cast
     * to SingleRequest, so it has to be one.
     */
    @Override
    public void getSize(com.bumptech.glide.request.target.SizeReadyCallback callback) {
        ((com.bumptech.glide.request.SingleRequest) callback).onSizeReady(250, 250);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * getSize keeps no callback, so there is nothing to remove.
     */
    @Override
    public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback callback) {

    }
}
