/*
 * Glide target that takes a loaded image for PostAImageActivity. It stores the bitmap in the
 * activity's static selectedBitmap, shows it in the story image view, and reveals the remove
 * button. Glide asks getSize for dimensions before loading. The first call computes the activity's
 * imageWidth and imageHeight from the screen size, and later calls reuse those values. The static
 * progressBar and loadingText are shared with the activity and are null-checked before use.
 */
package com.pelneto.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.util.ResourceUtils;

class ImageLoadTarget implements Target {

    final PostAImageActivity activity;

    ImageLoadTarget(PostAImageActivity parent) {
        this.activity = parent;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        Drawable glideDrawable = (Drawable) resource;
        // This cast assumes Glide delivered a BitmapDrawable; any other Drawable type throws
        // ClassCastException.
        PostAImageActivity.selectedBitmap = ((BitmapDrawable) glideDrawable).getBitmap();
        if (PostAImageActivity.selectedBitmap != null) {
            Log.d("NEWSCARD", "widht: "+glideDrawable.getIntrinsicWidth()+" height: "+glideDrawable.getIntrinsicHeight());
        }
        this.activity.storyImageView.setImageBitmap(PostAImageActivity.selectedBitmap);
        if (PostAImageActivity.progressBar != null) {
            PostAImageActivity.progressBar.setVisibility(View.GONE);
        }
        this.activity.removeImageButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Zero in either field means the size is not yet known, so the screen size is converted
        // and cached on the activity once. For example, if dpToPx returns 1600 for an 800 dp
        // screen height, imageHeight becomes 1300.
        if (this.activity.imageWidth == 0 || this.activity.imageHeight == 0) {
            int width = (int)DeviceInfo.getInstance().getScreenWidthDp();
            int height = (int)DeviceInfo.getInstance().getScreenHeightDp();
            this.activity.imageWidth = ResourceUtils.dpToPx(this.activity, width);
            this.activity.imageHeight = ResourceUtils.dpToPx(this.activity, height)-300;
        }
        ((SingleRequest)cb).onSizeReady(this.activity.imageWidth, this.activity.imageHeight);

    }

    @Override public void onStart() {

    }

    @Override public void onStop() {
    }

    @Override public void onDestroy() {
    }

    @Override public void setRequest(Request request) {
    }

    @Override public Request getRequest() {
        return null;
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {

    }

    @Override
    public void onLoadCleared(Drawable errorDrawable) {
        // Both shared views must be present before either is touched.
        if(PostAImageActivity.progressBar!=null&&PostAImageActivity.loadingText!=null) {
            PostAImageActivity.progressBar.setVisibility(View.GONE);
            PostAImageActivity.loadingText.setText("Error loading image");
        }
    }

    @Override
    public void onLoadFailed(Drawable placeholder) {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }
}
