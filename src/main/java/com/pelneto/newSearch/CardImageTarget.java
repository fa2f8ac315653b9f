package com.pelneto.newSearch;

import android.graphics.drawable.Drawable;

/**
 * Glide target that draws into the holder's card image. The request size is fixed to imageSize in
 * both dimensions. No request is stored: a() returns null and the setter discards its argument.
 */
class CardImageTarget implements com.bumptech.glide.y.o.j_2 {
    final TopicCardViewHolder holder;

    CardImageTarget(TopicCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a(Object resource, com.bumptech.glide.y.p.g_2 transition) {
        Drawable drawable = (Drawable) resource;
        // The transition is tried first. Only when it declines is the drawable set directly.
        if (!transition.a(drawable, new com.bumptech.glide.y.o.d_2(holder.cardImage))) {
            holder.cardImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void b(Drawable errorDrawable) {
        holder.cardImage.setImageDrawable(errorDrawable);
    }

    @Override
    public void c(Drawable placeholder) {
        holder.cardImage.setImageDrawable(placeholder);
    }

    @Override
    public void b(com.bumptech.glide.y.o.i_2 cb) {
        int size = holder.imageSize;
        ((com.bumptech.glide.y.m) cb).a(size, size);
    }

    @Override
    public void a(Drawable placeholder) {
        holder.cardImage.setImageDrawable(placeholder);
    }

    @Override
    public com.bumptech.glide.y.d_2 a() {
        return null;
    }

    @Override
    public void a(com.bumptech.glide.y.d_2 request) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void a(com.bumptech.glide.y.o.i_2 cb) {

    }
}
