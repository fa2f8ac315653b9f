/*
 * A Glide target that draws into a TopStoryViewHolder's image view. It reports the holder's
 * imageWidth and imageHeight as the load size, so bind must set those fields before starting a
 * request. It keeps no request and ignores lifecycle callbacks.
 */
package com.pelneto.views;

import android.graphics.drawable.Drawable;

class ImageTarget implements com.bumptech.glide.request.target.Target {
    final TopStoryViewHolder holder;

    ImageTarget(TopStoryViewHolder topStoryViewHolder) {
        this.holder = topStoryViewHolder;
    }

    @Override
    public void onResourceReady(Object object, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) object;
        // transition returns false when it did not set the drawable itself, and in that case the
        // drawable is set directly.
        if (!transition.transition(drawable, new com.bumptech.glide.request.target.DrawableImageViewTarget(holder.image))) {
            holder.image.setImageDrawable(drawable);
        }
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        // Load start, failure and clearing all show whatever drawable Glide passes. Here that is
        // the placeholder or error drawable from the request options.
        holder.image.setImageDrawable(drawable);
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        holder.image.setImageDrawable(drawable);
    }

    /**
     * The size is reported at once from the holder's fields rather than by measuring the view.
     */
    @Override
    public void getSize(com.bumptech.glide.request.target.SizeReadyCallback callback) {
        ((com.bumptech.glide.request.SingleRequest) callback).onSizeReady(holder.imageWidth, holder.imageHeight);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        holder.image.setImageDrawable(drawable);
    }

    @Override
    public void setRequest(com.bumptech.glide.request.Request request) {

    }

    /**
     * No request is stored, so this always returns null.
     */
    @Override
    public com.bumptech.glide.request.Request getRequest() {
        return null;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback callback) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
