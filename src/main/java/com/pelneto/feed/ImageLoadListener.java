/*
 * Glide listener for one cover image, identified by its index. While paging is enabled, it passes
 * the decoded bitmap's pixel width and height and a 140 dp value to
 * ProfileFragment.updateCoverLayout.
 */
package com.pelneto.feed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelneto.util.ResourceUtils;

class ImageLoadListener implements RequestListener {
    final ProfileFragment parent;
    final int index;

    ImageLoadListener(ProfileFragment parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public boolean onLoadFailed(GlideException glideException, Object o, Target target, boolean b) {
        // Returning false lets Glide go on with its normal failure handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Object image, Object o, Target target, DataSource dataSource, boolean b) {
        // The cast requires the request to decode to a BitmapDrawable; any other drawable type
        // throws a ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable) image;
        Bitmap result = drawable.getBitmap();
        if (parent.pagingEnabled) {
            int width = result.getWidth();
            int height = result.getHeight();
            ProfileFragment.updateCoverLayout(parent, width, height, index, ResourceUtils.dpToPx(parent.getContext(), 140));
            parent.pagingEnabled = true;
        }
        // Returning false lets Glide still deliver the image to its target.
        return false;
    }
}
