/*
 * Shows a Glide image load inside a TopicCardViewHolder's cardImage. The placeholder is shown when
 * the load starts or is cleared, the error drawable is shown on failure, and the loaded drawable
 * is shown on success. The size asked for is the holder's imageWidth and imageHeight, which
 * TopicCardViewHolder computes in dp in its constructor.
 */
package com.pelneto.adapters;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

class CardImageTarget implements Target {

    /**
     * View holder whose cardImage receives every drawable this target is given.
     */
    final TopicCardViewHolder holder;

    CardImageTarget(FeedAdapter feedAdapter,TopicCardViewHolder topicCardViewHolder) {
        holder = topicCardViewHolder;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        holder.cardImage.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        holder.cardImage.setImageDrawable(errorDrawable);

    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {

        Drawable drawable = (Drawable) resource;
        // Glide's transition returns true when it has already put the drawable on the view while
        // animating, and false when the target must set it itself.
        if (!transition.transition(drawable, new DrawableImageViewTarget(holder.cardImage))) {
            holder.cardImage.setImageDrawable(drawable);
        }

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        holder.cardImage.setImageDrawable(placeholder);

    }

    /**
     * Answers at once with the holder's stored dimensions, so Glide sizes the request to those
     * values without waiting for layout.
     */
    @Override
    public void getSize(SizeReadyCallback cb) {
        ((SingleRequest) cb).onSizeReady(holder.imageWidth, holder.imageHeight);

    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void setRequest(Request request) {

    }

    @Override
    public Request getRequest() {
        return null;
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
}
