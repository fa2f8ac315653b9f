package com.pelneto.popup;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import outlined.Strings;

/**
 * Glide target that shows the promo image in the popup, or the text block when there is no image.
 */
class ShareImageTarget implements com.bumptech.glide.y.o.j_2 {
    final ShareAppPopup owner;
    final int width;
    final int height;

    ShareImageTarget(ShareAppPopup owner, int imageWidth, int imageHeight) {

        this.owner = owner;
        this.width = imageWidth;
        this.height = imageHeight;
    }

    @Override
    public void b(com.bumptech.glide.y.o.i_2 cb) {
        ((com.bumptech.glide.y.m) cb).a(width, height);
    }

    @Override
    public void a(com.bumptech.glide.y.o.i_2 cb) {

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
    public void a(Drawable placeholder) {
        owner.textContainer.setVisibility(View.VISIBLE);
        owner.downloadImage.setVisibility(View.GONE);
    }

    @Override
    public void b(Drawable errorDrawable) {
        owner.downloadImage.setVisibility(View.GONE);
        owner.textContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void a(Object resource, com.bumptech.glide.y.p.g_2 transition) {
        // An image that arrives replaces the text only when no transition took charge of it.
        Drawable drawable = (Drawable) resource;

        if (drawable != null) {
            Log.d("NEWSCARD", Strings.startBuilder("widht: ").append(drawable.getIntrinsicWidth()).append(" height: ").append(drawable.getIntrinsicHeight()).toString());
        }
        // set the drawable in the default transition, provide appropriate ImageView
        if (!transition.a(drawable, new com.bumptech.glide.y.o.d_2(owner.downloadImage))) {

            owner.textContainer.setVisibility(View.GONE);
            // if transition is not applied, just set the source image on the ImageView
            owner.downloadImage.setImageDrawable(drawable);
            owner.downloadImage.setVisibility(View.VISIBLE);

        } else {
            owner.downloadImage.setVisibility(View.GONE);
            owner.textContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void c(Drawable placeholder) {
        owner.downloadImage.setVisibility(View.GONE);
        owner.textContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public com.bumptech.glide.y.d_2 a() {
        // No request is held, so Glide cannot reuse or clear a previous one through this target.
        return null;
    }

    @Override
    public void a(com.bumptech.glide.y.d_2 request) {

    }
}
