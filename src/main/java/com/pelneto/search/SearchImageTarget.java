/*
 * A Glide target that puts the loaded drawable into the given ImageView as DrawableImageViewTarget
 * does, and keeps the result holder it belongs to.
 */
package com.pelneto.search;

import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

/**
 * Puts a search result's picture (or its letter avatar while loading or on failure) into the
 * result row's image.
 */
class SearchImageTarget extends DrawableImageViewTarget {
    final SearchResultHolder holder;

    SearchImageTarget(SearchResultHolder holder, ImageView imageView) {
        super(imageView);
        this.holder = holder;
    }
}
