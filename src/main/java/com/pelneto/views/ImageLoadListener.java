/*
 * Glide listener that, on success, first gives the card's image the width and height captured when
 * the request was built, then the drawable.
 */
package com.pelneto.views;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Puts a news card's loaded image into the card at the size the card was laid out for; a failed
 * load leaves the placeholder to Glide.
 */
class ImageLoadListener implements RequestListener<Drawable> {
    final NewsCardView card;
    final int width;
    final int height;

    ImageLoadListener(NewsCardView card, int width, int height) {
        this.card = card;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its normal failure handling on the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                   DataSource dataSource, boolean isFirstResource) {
        card.cardImage.setImageWidth(width);
        card.cardImage.setImageHeight(height);
        card.cardImage.setImageDrawable(resource);
        // Returning true tells Glide the resource is handled, so Glide does not set it on the
        // target; the three calls above are the only way the image reaches the card.
        return true;
    }
}
