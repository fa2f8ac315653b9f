/*
 * Acts as a Glide target that draws loaded, placeholder and error drawables straight onto a
 * TopicCardViewHolder's imageView. It reports the holder's cardSize as a square size and does not
 * hold on to the request it is given.
 */
package com.pelneto.search;

import android.graphics.drawable.Drawable;

class TopicImageTarget 
    implements com.bumptech.glide.request.target.Target {
    
    final TopicCardViewHolder holder;

    TopicImageTarget(TopicCardViewHolder tch) {
        holder = tch;
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        Drawable da = (Drawable) resource;
        if (!transition.transition(da, new com.bumptech.glide.request.target.DrawableImageViewTarget(holder.imageView))) {
            holder.imageView.setImageDrawable(da);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        holder.imageView.setImageDrawable(errorDrawable);
    }
    
    @Override
    public com.bumptech.glide.request.Request getRequest() {
        return null;
    }

    @Override
    public void setRequest(com.bumptech.glide.request.Request request) {}

    @Override
    public void onDestroy() {}

    @Override
    public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback target) {
        
    }

    @Override
    public void getSize(com.bumptech.glide.request.target.SizeReadyCallback target) {
        TopicCardViewHolder folder = holder;
        int p = folder.cardSize;
        ((com.bumptech.glide.request.SingleRequest) target).onSizeReady(p, p);
    }
    
    @Override
    public void onStart() {
        
    }

    @Override
    public void onStop() {
        
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        holder.imageView.setImageDrawable(placeholder);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        holder.imageView.setImageDrawable(placeholder);        
    }

}
