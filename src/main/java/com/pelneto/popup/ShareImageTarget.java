/*
 * Receives the promo image from Glide for ShareAppPopup and toggles the popup's text container and
 * image view: loading, failure and clearing show the text, and a ready image replaces it. The size
 * is fixed at construction and reported straight back, so Glide does not wait to measure a view.
 */
package com.pelneto.popup;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.pelneto.helpers.Strings;

class ShareImageTarget implements com.bumptech.glide.request.target.Target {
    final ShareAppPopup owner;
    final int width;
    final int height;

    ShareImageTarget(ShareAppPopup owner, int imageWidth, int imageHeight) {

        this.owner = owner;
        this.width = imageWidth;
        this.height = imageHeight;
    }

    /**
     * Reports the constructor's card size at once, so the request goes ahead without waiting for
     * layout.
     */
    @Override
    public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
        ((com.bumptech.glide.request.SingleRequest) cb).onSizeReady(width, height);
    }

    @Override
    public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback cb) {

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
    public void onLoadCleared(Drawable placeholder) {
        // Clearing returns the popup to its text state.
        owner.textContainer.setVisibility(View.VISIBLE);
        owner.downloadImage.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        owner.downloadImage.setVisibility(View.GONE);
        owner.textContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
        // An image that arrives replaces the text, whether or not a transition took charge of it.
        Drawable drawable = (Drawable) resource;

        // Only the size log depends on this check; the branches below run even with a null
        // drawable.
        if (drawable != null) {
            Log.d("NEWSCARD", Strings.startBuilder("widht: ").append(drawable.getIntrinsicWidth()).append(" height: ").append(drawable.getIntrinsicHeight()).toString());
        }
        // set the drawable in the default transition, provide appropriate ImageView
        if (!transition.transition(drawable, new com.bumptech.glide.request.target.DrawableImageViewTarget(owner.downloadImage))) {

            owner.textContainer.setVisibility(View.GONE);
            // if transition is not applied, just set the source image on the ImageView
            owner.downloadImage.setImageDrawable(drawable);
            owner.downloadImage.setVisibility(View.VISIBLE);

        } else {
            owner.textContainer.setVisibility(View.GONE);
            owner.downloadImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // The placeholder passed in is not displayed; the text stays up while the image loads.
        owner.downloadImage.setVisibility(View.GONE);
        owner.textContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public com.bumptech.glide.request.Request getRequest() {
        return null;
    }

    @Override
    public void setRequest(com.bumptech.glide.request.Request request) {

    }
}
