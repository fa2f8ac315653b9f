/*
 * Glide target that puts each loaded image, placeholder and error image into the cardImage of one
 * TopicCardViewHolder. It asks for a square image whose side is the holder's imageSize. It reports
 * the size by casting the callback to SingleRequest. The request-tracking and lifecycle methods
 * store and do nothing.
 */
package com.pelneto.newSearch;

import android.graphics.drawable.Drawable;

class CardImageTarget implements com.bumptech.glide.request.target.Target {
    final TopicCardViewHolder holder;

    CardImageTarget(TopicCardViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) resource;
        // The transition gets a DrawableImageViewTarget over the same view, so the cross-fade can
        // run there. When transition returns false, the drawable is set directly instead.
        if (!transition.transition(drawable, new com.bumptech.glide.request.target.DrawableImageViewTarget(holder.cardImage))) {
            holder.cardImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        holder.cardImage.setImageDrawable(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        holder.cardImage.setImageDrawable(placeholder);
    }

    @Override
    public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
        // Width and height both come from the holder's imageSize, so the request is square.
        int size = holder.imageSize;
        ((com.bumptech.glide.request.SingleRequest) cb).onSizeReady(size, size);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        holder.cardImage.setImageDrawable(placeholder);
    }

    @Override
    public com.bumptech.glide.request.Request getRequest() {
        return null;
    }

    @Override
    public void setRequest(com.bumptech.glide.request.Request request) {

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
    public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback cb) {

    }
}
