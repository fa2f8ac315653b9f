/*
 * Glide target that puts each loaded image into one ImageView, reports a fixed size to Glide, and
 * ignores lifecycle and request tracking.
 */
package com.pelneto.search;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class ImageViewTarget implements com.bumptech.glide.request.target.Target {
  final ImageView imageView;

  ImageViewTarget(SearchResultHolder holder, ImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public void removeCallback(com.bumptech.glide.request.target.SizeReadyCallback sizeReadyCallback) {

  }

  @Override
  public void setRequest(com.bumptech.glide.request.Request request) {

  }

  @Override
  public com.bumptech.glide.request.Request getRequest() {
    // No request is stored, so Glide gets none back from this target.
    return null;
  }

  @Override
  public void onLoadFailed(Drawable placeholder) {
    this.imageView.setImageDrawable(placeholder);
  }

  @Override
  public void onLoadStarted(Drawable errorDrawable) {
    this.imageView.setImageDrawable(errorDrawable);
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    this.imageView.setImageDrawable(placeholder);
  }

  @Override
  public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
    Drawable loadedImage = (Drawable) resource;
    // If the transition does not apply the image itself through a DrawableImageViewTarget on the
    // same view, the drawable is set directly.
    if (!transition.transition(loadedImage, new com.bumptech.glide.request.target.DrawableImageViewTarget(imageView))) {
      this.imageView.setImageDrawable(loadedImage);
    }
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
  public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
    // Reports 250 by 250 at once instead of measuring the view, and the callback must be a
    // SingleRequest for this cast to succeed.
    com.bumptech.glide.request.SingleRequest sizeDeterminer = (com.bumptech.glide.request.SingleRequest) cb;
    sizeDeterminer.onSizeReady(250, 250);
  }
}
