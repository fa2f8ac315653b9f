/*
 * A Glide target for a bottom tab's image view: Glide hands it the loaded drawable, and the tab's
 * colour filter is set or cleared right after the image is placed.
 */
package com.pelneto.activities;

import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Puts the loaded profile picture into a bottom tab, tinted with the tab's filter when asked to
 * and in its own colours otherwise.
 */
class HomeImageTarget extends DrawableImageViewTarget {
    final HomeActivity activity;
    final boolean tinted;
    final PorterDuffColorFilter filter;

    HomeImageTarget(HomeActivity activity, ImageView imageView, boolean tinted, PorterDuffColorFilter filter) {
        super(imageView);
        this.activity = activity;
        this.tinted = tinted;
        this.filter = filter;
    }

    @Override
    protected void setResource(Drawable resource) {
        super.setResource(resource);
        // Passing null clears any filter left on the view, so an untinted picture shows its own
        // colours even if the same view was tinted before.
        view.setColorFilter(tinted ? filter : null);
    }
}
