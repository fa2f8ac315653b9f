/*
 * When the upload succeeded, sizes the image box to the screen width minus margins, loads the
 * uploaded URL into it and records the URL and size on the article. On every run it dismisses the
 * progress dialog and shows any message from the result.
 */
package com.pelneto.activities;

import android.text.TextUtils;

import com.pelneto.account.ImageUploadResult;
import com.pelneto.util.StringUtils;

/**
 * Applies the result of an image upload to the post screen.
 */
class PostImageUploadRunnable implements Runnable {
  final PostAImageActivity activity;
  final ImageUploadResult result;

  PostImageUploadRunnable(PostAImageActivity activity, ImageUploadResult result) {
    this.activity = activity;
    this.result = result;
  }

  @Override
  public void run() {
    if (!result.failed) {
      StringUtils.showToast(activity, "Done uploading");

      int deviceWidth = activity.getResources().getDisplayMetrics().widthPixels;
      int imageWidth = deviceWidth - 2 * activity.imageMargin;
      // Without a known width the height falls back to the device width.
      int imageHeight = deviceWidth;

      if (result.width != 0) {
        // Keeps the aspect ratio; e.g. device 1080, margin 20, result 800x600 gives width 1040 and
        // height 1040*600/800 = 780. Multiplying before the integer division keeps precision.
        imageHeight = imageWidth * result.height / result.width;
      }

      // imageWrapper is a static view on the activity class, so it is reached through the class
      // rather than this instance.
      PostAImageActivity.imageWrapper.getLayoutParams().height = imageHeight;
      PostAImageActivity.imageWrapper.getLayoutParams().width = imageWidth;

      activity.storyImageView.setImageHeight(imageHeight);
      activity.storyImageView.setImageWidth(imageWidth);
      activity.hasImage = true;

      android.support.v4.media.session.MiscUtils.getGlideImageLoader(activity.storyImageView.getContext())
          .load(result.url).override(imageWidth, imageHeight)
          .into(activity.createImageTarget());

      // The article keeps the original upload dimensions, not the on-screen size, and is only
      // updated when a URL came back.
      if (StringUtils.isNotEmpty(result.url)) {
        activity.article.setImageUrl(result.url);
        activity.article.setImageWidth(result.width);
        activity.article.setImageHeight(result.height);
      }
    }

    // Runs on both success and failure so the dialog never stays open.
    activity.dismissProgressDialog();
    if (!TextUtils.isEmpty(result.message))
      StringUtils.showToast(activity.getApplicationContext(), result.message);
  }
}
