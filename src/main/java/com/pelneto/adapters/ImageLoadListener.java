/*
 * Glide request listener for wallpaper images. On success, while the owning fragment is attached,
 * it clears the image view's background and switches it to center-crop. Failures are left to
 * Glide. Both callbacks return false, so Glide still delivers the resource or the error drawable
 * to the target itself.
 */
package com.pelneto.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;

class ImageLoadListener implements com.bumptech.glide.request.RequestListener {

   final WallpaperAdapter owner;
   final WallpaperViewHolder holder;

   ImageLoadListener(WallpaperAdapter owner, WallpaperViewHolder holder) {
      this.owner = owner;
      this.holder = holder;
   }

   @Override
   public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target target,
      boolean isFirstResource) {
      return false;
   }

   @Override
   public boolean onResourceReady(Object resource, Object model,
      com.bumptech.glide.request.target.Target target, com.bumptech.glide.load.DataSource dataSource,
      boolean isFirstResource) {
      // Skips view changes unless the owning fragment is present and isAdded() is true.
      if (owner.fragment != null && owner.fragment.isAdded()) {
         holder.image.setBackground(null);
         // The resource must be a BitmapDrawable; any other Drawable fails this cast.
         Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
         int w = bitmap.getWidth();
         int h = bitmap.getHeight();
         holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

      }
      return false;
   }
}
