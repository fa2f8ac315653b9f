/*
 * Glide listener that sets the video card's image itself on success and leaves failures to Glide.
 */
package com.pelneto.views;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Puts a video card's loaded thumbnail into the card; a failed load leaves the placeholder to
 * Glide.
 */
class VideoImageLoadListener implements RequestListener<Drawable> {
    final VideoCardView card;

    VideoImageLoadListener(VideoCardView card) {
        this.card = card;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its usual failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        card.cardImage.setImageDrawable(resource);
        // Returning true means Glide does not set the drawable on the target; the line above is
        // where the card's image gets it.
        return true;
    }
}
