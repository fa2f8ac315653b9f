package com.pelneto.views;

import android.graphics.drawable.Drawable;

/**
 * Glide target that paints every load state (placeholder, error, cleared, ready) into the holder's
 * image view. It reports the holder's stored size as the target size.
 */
class ImageTarget implements com.bumptech.glide.y.o.j_2 {
    final TopStoryViewHolder holder;

    ImageTarget(TopStoryViewHolder topStoryViewHolder) {
        this.holder = topStoryViewHolder;
    }

    @Override
    public void a(Object object, com.bumptech.glide.y.p.g_2 transition) {
        Drawable drawable = (Drawable) object;
        // The transition returns false when it does not animate, so the drawable is then set
        // directly.
        if (!transition.a(drawable, new com.bumptech.glide.y.o.d_2(holder.image))) {
            holder.image.setImageDrawable(drawable);
        }
    }

    @Override
    public void b(Drawable drawable) {
        holder.image.setImageDrawable(drawable);
    }

    @Override
    public void c(Drawable drawable) {
        holder.image.setImageDrawable(drawable);
    }

    @Override
    public void b(com.bumptech.glide.y.o.i_2 callback) {
        ((com.bumptech.glide.y.m) callback).a(holder.imageWidth, holder.imageHeight);
    }

    @Override
    public void a(Drawable drawable) {
        holder.image.setImageDrawable(drawable);
    }

    @Override
    public void a(com.bumptech.glide.y.d_2 request) {

    }

    /**
     * No request is kept, so Glide cannot cancel or reuse an earlier load into this target when
     * the holder is rebound.
     */
    @Override
    public com.bumptech.glide.y.d_2 a() {
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void a(com.bumptech.glide.y.o.i_2 callback) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
