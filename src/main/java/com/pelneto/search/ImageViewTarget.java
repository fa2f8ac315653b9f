package com.pelneto.search;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Glide target that draws straight into an ImageView. The lifecycle and request hooks do nothing,
 * and no request is stored, so the getter returns null.
 */
class ImageViewTarget implements com.bumptech.glide.y.o.j_2 {
  final ImageView imageView;

  ImageViewTarget(SearchResultHolder holder, ImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public void a(com.bumptech.glide.y.o.i_2 sizeReadyCallback) {

  }

  @Override
  public void a(com.bumptech.glide.y.d_2 request) {

  }

  @Override
  public com.bumptech.glide.y.d_2 a() {
    return null;
  }

  @Override
  public void b(Drawable placeholder) {
    this.imageView.setImageDrawable(placeholder);
  }

  @Override
  public void c(Drawable errorDrawable) {
    this.imageView.setImageDrawable(errorDrawable);
  }

  @Override
  public void a(Drawable placeholder) {
    this.imageView.setImageDrawable(placeholder);
  }

  @Override
  public void a(Object resource, com.bumptech.glide.y.p.g_2 transition) {
    Drawable loadedImage = (Drawable) resource;
    // If the transition does not set the image itself, the loaded drawable is set directly.
    if (!transition.a(loadedImage, new com.bumptech.glide.y.o.d_2(imageView))) {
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
  public void b(com.bumptech.glide.y.o.i_2 cb) {
    com.bumptech.glide.y.m sizeDeterminer = (com.bumptech.glide.y.m) cb;
    // Always asks for 250 by 250, whatever the view's actual size.
    sizeDeterminer.a(250, 250);
  }
}
