/*
 * Glide target that writes the placeholder, error, cleared and loaded drawables straight into one
 * ImageView. It reports a fixed load size and keeps no request or size callbacks.
 */
package com.pelneto.search;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

class DrawableImageTarget implements Target {
    final ImageView imageView;

    DrawableImageTarget(TopicCardHolder cardHolder, ImageView left_image) {
        imageView = left_image;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Every load is told the target is 250 by 250 pixels, whatever the ImageView's measured
        // size.
        cb.onSizeReady(250, 250);
    }

    @Override
    public void setRequest(Request request) {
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
    public void onLoadFailed(Drawable errorDrawable) {
        imageView.setImageDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable resource) {
        imageView.setImageDrawable(resource);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        imageView.setImageDrawable(placeholder);
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The transition gets a DrawableImageViewTarget on the same view. When it returns false it
        // has not set the drawable itself, so the resource is set directly.
        if (!transition.transition((Drawable) resource,
                new com.bumptech.glide.request.target.DrawableImageViewTarget(imageView))) {
            imageView.setImageDrawable((Drawable) resource);
        }
    }

    @Override
    public Request getRequest() {
        return null;
    }

}
