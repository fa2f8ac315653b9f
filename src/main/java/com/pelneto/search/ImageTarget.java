package com.pelneto.search;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Glide target that shows every placeholder, error and result drawable in one image view.
 */
class ImageTarget extends com.bumptech.glide.y.o.a {
    final ImageView imageView;

    ImageTarget(TopicViewHolder topicViewHolder, ImageView view) {
        super();
        this.imageView = view;
    }

    @Override
    public void a(Object resource, com.bumptech.glide.y.p.g_2 transition) {

        // Lets the transition animate the drawable, and sets it directly only if the transition
        // declines.
        if (!transition.a((Drawable) resource, new com.bumptech.glide.y.o.d_2(imageView))) {
            imageView.setImageDrawable((Drawable) resource);
        }
    }

    @Override
    public void b(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void c(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void b(com.bumptech.glide.y.o.i_2 callback) {
        ((com.bumptech.glide.y.m) callback).a(250, 250);
    }

    @Override
    public void a(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void a(com.bumptech.glide.y.o.i_2 callback) {

    }
}
