/*
 * Resizes the children of an ad media view as they are added. An added ImageView gets the
 * configured height, converted from dp to pixels, and center-crop scaling. Any other child makes
 * the media view itself 250 dp tall.
 */
package com.pelneto.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.MediaView;
import com.pelneto.util.ResourceUtils;

class AdMediaHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    final AdCardView container;

    /**
     * Height in dp, converted to pixels with the container's context each time an image child
     * arrives.
     */
    final int imageHeight;

    final MediaView mediaView;

    AdMediaHierarchyListener(AdCardView container, int imageHeight, MediaView mediaView) {
        this.container = container;
        this.imageHeight = imageHeight;
        this.mediaView = mediaView;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if(child instanceof ImageView) {
            child.getLayoutParams().height = ResourceUtils.dpToPx(container.getContext(), imageHeight);
            ((ImageView) child).setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mediaView.getLayoutParams().height = ResourceUtils.dpToPx(container.getContext(), 250);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {

    }
}
